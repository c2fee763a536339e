/*
 * Wraps the Redfish requests for virtual media on the BMC: finding the media collection, reading
 * one member, posting insert and eject actions, and patching a member. Every method goes through
 * getWebClient() from AbstractResourceController. Member-level calls take a member URI string
 * taken from the collection, so getVirtualMedia must be called first to obtain it.
 */
package com.velvera.ssm.redfish.vm;

import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.redfish.ComputerSystemResource;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;

import jakarta.ws.rs.core.MediaType;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtualMediaResourceController extends AbstractResourceController<VirtualMediaResourceController> {

    private static Logger logger = LoggerFactory.getLogger(VirtualMediaResourceController.class);

    /*
     *  Virtual media is looked up under the {systemPath} first; if it is not found there,
     *  it is looked up under the {managerPath}.
     */

    public MembersListResource getVirtualMedia() throws ResourceRequestException {
        // A ResourceRequestException or WebClientRequestException here, or a system without a
        // VirtualMedia link, falls through to the manager path; only a failure there reaches the
        // caller.
        try {
            // Try getting under {systemPath} first
            ComputerSystemResource computerSystemResource =
            getWebClient().doGet(URI.create("/redfish/v1/Systems/1"), ComputerSystemResource.class);

            ResourceSupplier<MembersListResource> virdualMediaResourceSupplier  = computerSystemResource.getVirtualMedia();
            if (virdualMediaResourceSupplier != null) {
                return computerSystemResource.getVirtualMedia().get();
            }
        } catch (ResourceRequestException | WebClientRequestException e) {
            logger.debug("Failed to get VirtualMedia MembersListResource on System Resource");
        }

        // Get under manager path
        return getWebClient().doGet(URI.create("/redfish/v1/Managers/1/VirtualMedia/"), MembersListResource.class);
    }

    public VirtualMediaResource getVirtualMediaMember(String targetUri) throws ResourceRequestException {
        return getWebClient().doGet(URI.create(targetUri), VirtualMediaResource.class);
    }

    public RedfishResponse<ActionResponse> mountIso(MountIsoParameters mountIsoParameters, String targetUri)
            throws ResourceRequestException {
        // The action path is appended to the member URI as is, so
        // "/redfish/v1/Managers/1/VirtualMedia/CD1" becomes
        // "/redfish/v1/Managers/1/VirtualMedia/CD1/Actions/VirtualMedia.InsertMedia".
        return getWebClient().doPost(URI.create(targetUri + "/Actions/VirtualMedia.InsertMedia"),
                                     mountIsoParameters,
                                     MediaType.APPLICATION_JSON_TYPE,
                                     ActionResponse.class);
    }

    public RedfishResponse<UnmountIsoRecourse> unmountIso(String targetUri)
            throws ResourceRequestException {
        // EjectMedia needs no parameters, so an empty string is posted with the JSON content type.
        return getWebClient().doPost(URI.create(targetUri + "/Actions/VirtualMedia.EjectMedia"),
                                     "",
                                     MediaType.APPLICATION_JSON_TYPE,
                                     UnmountIsoRecourse.class);
    }

    public RedfishResponse<VirtualMediaResource> patchVirtualMedia(String targetUri,
                                                  VirtualMediaUpdateParameters parameters)
            throws ResourceRequestException {
        // Because VirtualMediaUpdateParameters omits null fields, only the properties set on it
        // are sent in the PATCH.
        return getWebClient().doPatch(URI.create(targetUri),
                                      parameters,
                                      VirtualMediaResource.class);
    }
}
