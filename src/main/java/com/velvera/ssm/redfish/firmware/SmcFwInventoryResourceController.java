/*
 * Redfish resource controller for the firmware-inventory service that addresses the BIOS or BMC
 * slot by SmcFwInventoryType id. uploadImage posts a ROM file as multipart form data to the slot's
 * Upload action and returns the URI that the web client's doPost yields.
 */
package com.velvera.ssm.redfish.firmware;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import jakarta.ws.rs.core.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataOutput;

public class SmcFwInventoryResourceController extends AbstractResourceController<SmcFwInventoryResourceController> {
    public void enterUpdateMode(SmcFwInventoryType type) throws ResourceRequestException {

    }

    public URI uploadImage(SmcFwInventoryType type, File romFile) throws ResourceRequestException {
        try {
            // The type id is the path segment; for BIOS this gives
            // /redfish/v1/UpdateService/SmcFirmwareInventory/BIOS/Actions/SmcFirmwareInventory.Upload.
            String upload_uri = String.format("/redfish/v1/UpdateService/SmcFirmwareInventory/%s/Actions/SmcFirmwareInventory.Upload", type.getId());
            MultipartFormDataOutput request = new MultipartFormDataOutput();
            // The file travels in the "file" form part as an octet stream named after the local
            // file.
            request.addFormData("file", new FileInputStream(romFile), MediaType.APPLICATION_OCTET_STREAM_TYPE, romFile.getName());
            return getWebClient().doPost(URI.create(upload_uri), request, MediaType.MULTIPART_FORM_DATA_TYPE);
        } catch (FileNotFoundException e) {
            // A ROM file that cannot be opened is reported as IllegalArgumentException, not as
            // ResourceRequestException.
            throw new IllegalArgumentException(e);
        }
    }

    public void update(SmcFwInventoryType type, UpdateParameter param) throws ResourceRequestException {

    }

    public void cancel(SmcFwInventoryType type) throws ResourceRequestException {

    }

    public SmcFwInventory getInventory(SmcFwInventoryType type) throws ResourceRequestException {
        throw new UnhandledException("not implement");
    }
}
