/*
 * Lists the Redfish chassis members whose URI starts with the OAM prefix and turns each one into
 * an OamObject built from its chassis resource. getOams first calls getOamDataIdLis, which makes
 * one GET on the chassis collection, then maps each matching id through toOamObj, which makes one
 * more GET. So n OAM members cost n+1 requests. A checked failure on any member is rethrown
 * unchecked, which ends the whole stream.
 */
package com.velvera.ssm.redfish.chassis.oam;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.common.types.Status;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class OamResourceController extends AbstractResourceController<OamResourceController> {
    private static final Logger LOGGER = LoggerFactory.getLogger(OamResourceController.class);
    
    /**
     * Matching is a plain string prefix test on the member URI. For example
     * "/redfish/v1/Chassis/OAM_0" matches and "/redfish/v1/Chassis/1" does not, so only relative
     * paths in exactly this form are selected.
     */
    public static final String OAM_ID = "/redfish/v1/Chassis/OAM_";

    /**
     * Returns an empty list when no member matches. The list comes from Stream.toList, so callers
     * cannot modify it.
     */
    public List<ODataId> getOamDataIdLis() throws ResourceRequestException {
        MembersListResource resources = getWebClient().doGet(URI.create("/redfish/v1/Chassis/"), MembersListResource.class);
        return resources.getMembers().stream()
                .filter(id -> id.toUri().toString().startsWith(OAM_ID))
                .toList();
    }

    private ChassisResource getChassisResource(URI url) throws ResourceRequestException {
        return getWebClient().doGet(url, ChassisResource.class);
    }

    public List<OamObject> getOams() throws ResourceRequestException { 
        List<ODataId> list = getOamDataIdLis();
        LOGGER.debug("gpu size={}", list.size());
        return list.stream()
                .map(this::toOamObj)
                .toList();
    }

    /**
     * Name, state, health and health rollup are always copied; Status values are stored as their
     * toString forms.
     */
    private OamObject toOamObj(ODataId odataId) {
        try {
            ChassisResource resource = getChassisResource(odataId.toUri());
            OamObject oamObject = new OamObject();
            oamObject.setName(resource.getName());
            // Model, part number, serial number and manufacturer are copied only when assigned, so
            // unassigned ones keep OamObject's own defaults.
            if(resource.getModel().isAssigned()) {
                oamObject.setModel(resource.getModel().get());
            }
            if(resource.getPartNumber().isAssigned()) {
                oamObject.setPartNumber(resource.getPartNumber().get());
            }
            if(resource.getSerialNumber().isAssigned()) {
                oamObject.setSerialNumber(resource.getSerialNumber().get());
            }
            if(resource.getManufacturer().isAssigned()) {
                oamObject.setVendor(resource.getManufacturer().get());
            }
            Status status = resource.getStatus();
            oamObject.setState(status.getState().toString());
            oamObject.setHealth(status.getHealth().toString());
            oamObject.setHealthRollup(status.getHealthRollup().toString());

            return oamObject;
        }catch(ResourceRequestException e) {
            throw Errors.asRuntime(e);
        }
    }

}
