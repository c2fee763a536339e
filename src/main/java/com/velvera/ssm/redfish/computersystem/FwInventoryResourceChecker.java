/*
 * Decides whether a system matches ROT. It fetches the firmware inventory member list from the
 * update service controller and passes that list to RotUtil.isMatchROT. The controller is obtained
 * once in the constructor for the given BMC configuration and is reused by every isROT call.
 */
package com.velvera.ssm.redfish.computersystem;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;
import com.velvera.ssm.redfish.updatefw.RotUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class FwInventoryResourceChecker {
    private static Logger logger = LoggerFactory.getLogger(FwInventoryResourceChecker.class);
    private final RedfishResourceControllerProvider provider;
    private final UpdateFwServiceResourceController updateServiceController;

    public FwInventoryResourceChecker(RedfishResourceControllerProvider provider, BmcInterfaceConfig bmcConfig) {
        this.provider = provider;
        this.updateServiceController = this.provider.provide(UpdateFwServiceResourceController.class, bmcConfig);
    }

    /**
     * Only ResourceNotFoundException is turned into false. Any other ResourceRequestException from
     * the inventory request, and anything RotUtil throws, propagates to the caller.
     */
    public boolean isROT() throws ResourceRequestException {
        try {
            return RotUtil.isMatchROT(this.updateServiceController.getFwInventoryMembersListResource());
        }catch (ResourceNotFoundException ex){
            // A missing firmware inventory is treated as not ROT.
            logger.error("Failed to getFwInventoryList ", ex);
            return false;
        }

    }
}
