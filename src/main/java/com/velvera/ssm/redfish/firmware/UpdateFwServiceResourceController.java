/*
 * Wraps the Redfish UpdateService endpoints: it reads the service and firmware inventory resources
 * and copies them into plain objects, uploads an image as a multipart form, starts an update and
 * posts an install request. Each public method issues its own HTTP calls through the inherited web
 * client. The only state kept is the upload socket timeout, which affects upload and nothing else.
 * Inventory listing fetches the member collection once, then one resource per accepted member.
 */
package com.velvera.ssm.redfish.firmware;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.SuccessResponseResource;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.softwareinventory.SwInventoryResource;

import jakarta.ws.rs.core.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataOutput;

public class UpdateFwServiceResourceController extends AbstractResourceController<UpdateFwServiceResourceController> {
	private int uploadSocketTimeout = 600 * 1000; // 10 mins : 600 sec.

	private UpdateFwServiceResource getUpdateServiceResource() throws ResourceRequestException {
		return getWebClient().doGet(URI.create("/redfish/v1/UpdateService"), UpdateFwServiceResource.class);
	}

	public UpdateFwServiceObject getUpdateService() throws ResourceRequestException {
		return setUpdateServiceObject(getUpdateServiceResource());
	}

	/**
	 * Status and ServiceEnabled are read with get() directly, while the push URI and the inventory
	 * link become empty Optionals when unassigned.
	 */
	private UpdateFwServiceObject setUpdateServiceObject(UpdateFwServiceResource resource) {
		UpdateFwServiceObject updateService = new UpdateFwServiceObject();

		updateService.setId(resource.getId());
		updateService.setName(resource.getName());
		updateService.setDescription(resource.getDescription());
		updateService.setStatus(resource.getStatus().get());
		updateService.setServiceEnabled(resource.getServiceEnabled().get());
		updateService.setMultipartHttpPushUri(Optional.ofNullable(resource.getMultipartHttpPushUri().orElse(null)));

		Optional<URI> fwInventoryUri;
		// This check guards the toUri() call, which needs an assigned ODataId; an unassigned link
		// yields an empty Optional.
		if (resource.getFirmwareInventory().isAssigned()) {
			fwInventoryUri = Optional.ofNullable(resource.getFirmwareInventory().get().toUri());
		} else {
			fwInventoryUri = Optional.empty();
		}
		updateService.setFirmwareInventory(fwInventoryUri);

		return updateService;
	}

    /**
     * Sends UpdateParameters as a JSON part and the image as an octet-stream part named after the
     * file, through a client whose socket timeout is uploadSocketTimeout milliseconds.
     */
    public RedfishResponse<ActionResponse> upload(UpdateParametersResource updateParameters, File romFile)
            throws ResourceRequestException, IOException {

        // The stream is closed when this block exits, so doPost must finish reading the file
        // before it returns; a missing file surfaces as IllegalArgumentException rather than
        // IOException.
        try (FileInputStream fileInputStream = new FileInputStream(romFile)) {
            final MultipartFormDataOutput realRequest = new MultipartFormDataOutput();
            realRequest.addFormData("UpdateParameters", updateParameters, MediaType.APPLICATION_JSON_TYPE);
            realRequest.addFormData("UpdateFile", fileInputStream,MediaType.APPLICATION_OCTET_STREAM_TYPE, romFile.getName());

            return getWebClientWithSocketTimeout(uploadSocketTimeout).doPost(URI.create("/redfish/v1/UpdateService/upload"),realRequest, MediaType.MULTIPART_FORM_DATA_TYPE, ActionResponse.class);
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException(e);
        }

    }

    public RedfishResponse<ActionResponse> startUpdate() throws ResourceRequestException {
		return getWebClient().doPost(URI.create("/redfish/v1/UpdateService/Actions/UpdateService.StartUpdate"),"", MediaType.APPLICATION_JSON_TYPE, ActionResponse.class);
	}

	/**
	 * The request body is built first, then the UpdateService is fetched again to find the install
	 * action target; if no Oem install target came back, ResourceNotFoundException is thrown and
	 * nothing is posted.
	 */
	public RedfishResponse<SuccessResponseResource> updateFwService(String installOptions, String resource) throws ResourceRequestException {
		SmcUpdateServiceParameters request = new SmcUpdateServiceParameters();
		request.addInstallOptions(installOptions);
		request.addTarget(resource);
		UpdateFwServiceResource updateService = getUpdateServiceResource();
		if (updateService.getUpdateServiceInstallURI().isAssigned()) {
			URI updateServiceURI = URI.create(updateService.getUpdateServiceInstallURI().get());
		    // System update begins
			return getWebClient().doPost(updateServiceURI, request, MediaType.APPLICATION_JSON_TYPE, SuccessResponseResource.class);
		} else {
			throw new ResourceNotFoundException();
		}
	}

	public List<FwInventoryObject> getFwInventoryList() throws ResourceRequestException {
		return getFwInventoryList(odataId -> true);
	}

	/**
	 * Each accepted member costs one GET, made in list order, and only members whose ODataId
	 * passes the predicate are fetched; an empty member list gives an empty result.
	 */
	public List<FwInventoryObject> getFwInventoryList(Predicate<? super ODataId> predicate) throws ResourceRequestException {
		MembersListResource membersList = getFwInventoryMembersListResource();
		List<FwInventoryObject> result = new ArrayList<>();

		for (ODataId member : membersList.getMembers()) {
			if (predicate.test(member)) {
				result.add(getFwInventory(member.toUri()));
			}
		}

		return result;
	}

	public FwInventoryObject getFwInventory(URI uri) throws ResourceRequestException {
		return convertToFwInventoryObject(
			getWebClient().doGet(uri, SwInventoryResource.class)
		);
	}

	private FwInventoryObject convertToFwInventoryObject(SwInventoryResource resource) {
		FwInventoryObject fwInventoryObject = new FwInventoryObject();

		fwInventoryObject.setOdataId(resource.getOdataId());
		fwInventoryObject.setId(resource.getId());
		fwInventoryObject.setName(resource.getName());
		fwInventoryObject.setUpdateable(resource.getUpdateable().get());
		fwInventoryObject.setVersion(trans(resource.getVersion()));
		fwInventoryObject.setSoftwareId(trans(resource.getSoftwareId()));
		fwInventoryObject.setStatus(trans(resource.getStatus()));
		fwInventoryObject.setRelatedItem(trans(resource.getRelatedItems()));
		fwInventoryObject.setManufacturer(trans(resource.getManufacturer()));
		fwInventoryObject.setReleaseDate(trans(resource.getReleaseDate()));
		fwInventoryObject.setWriteProtected(trans(resource.getWriteProtected()));

		fwInventoryObject.setUffn(getUffn(resource.getOem()));

		return fwInventoryObject;
	}

	public MembersListResource getFwInventoryMembersListResource() throws ResourceRequestException {
		return getWebClient().doGet(URI.create("/redfish/v1/UpdateService/FirmwareInventory"), MembersListResource.class);
	}

	public FwInventoryObject getFwInventory(FwInventoryEnum fwInventoryEnum) throws ResourceRequestException {
		return getFwInventory(URI.create(fwInventoryEnum.getId()));
	}

	/**
	 * The enum id serves as a format pattern, so an id ending in %s with index "2" resolves to
	 * that id with 2 in place of %s; if the id has no specifier, the index is ignored.
	 */
	public FwInventoryObject getFwInventory(FwInventoryEnum fwInventoryEnum, String index) throws ResourceRequestException {
		String uri = String.format(fwInventoryEnum.getId(), index);

		return getFwInventory(URI.create(uri));
	}

	/**
	 * Returns empty when the UFFN Ref is null or unassigned, so resources without that Oem field
	 * still convert.
	 */
	private Optional<String> getUffn(SwInventoryResource.Oem oem) {
		Ref<String> refUffn = oem.getSMCOem().getUFFN();

		if (refUffn != null && refUffn.isAssigned()) {
			return Optional.of(refUffn.get());
		}

		return Optional.empty();
	}

	/**
	 * Turns an unassigned Ref into Optional.empty() and an assigned one into Optional.of its
	 * value.
	 */
	private <T> Optional<T> trans(Ref<T> val) {
		if (!val.isAssigned()) {
			return Optional.empty();
		}

		return Optional.of(val.get());
	}

	/**
	 * Takes milliseconds and applies only to later upload calls; other requests use the default
	 * web client.
	 */
	public void setUploadSocketTimeout(int uploadSocketTimeout) {
		this.uploadSocketTimeout = uploadSocketTimeout;
    }
}
