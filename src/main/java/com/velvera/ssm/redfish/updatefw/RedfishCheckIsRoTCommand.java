/*
 * Answers one yes/no question about a BMC. It gets the firmware-update resource controller for the
 * configured BMC from the inherited provider, reads the firmware inventory members, and passes
 * them to RotUtil.isMatchROT for the answer.
 */
package com.velvera.ssm.redfish.updatefw;

import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tells whether the BMC has a root of trust: its firmware inventory lists a golden BIOS or BMC
 * image.
 */
public class RedfishCheckIsRoTCommand extends AbstractRedfishCommand {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishCheckIsRoTCommand.class);

    /**
     * A BMC without a firmware inventory has no root of trust; other request failures propagate.
     */
    public boolean isRoT() throws ResourceRequestException {
        // resourceCtrlProvider and bmcConfig are inherited from AbstractRedfishCommand, and the
        // controller is looked up anew on each call.
        UpdateFwServiceResourceController controller =
                resourceCtrlProvider.provide(UpdateFwServiceResourceController.class, bmcConfig);
        try {
            return RotUtil.isMatchROT(controller.getFwInventoryMembersListResource());
        } catch (ResourceNotFoundException e) {
            LOGGER.debug("No firmware inventory, so no root of trust", e);
            return false;
        }
    }
}
