/*
 * Gives the allowable CPU power limit range on this platform from the AllowableMax and
 * AllowableMin of the chassis CPU power limit control. The default command instead returns fixed
 * bounds. A resource request failure is mapped to BMCCommandRequestException rather than falling
 * back to those bounds.
 */
package com.velvera.ssm.redfish.powermgt.cpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.Threshold;
import com.velvera.ssm.bmc.powermgt.cpu.GetCpuPowerThresholdCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.chassis.controls.ControlResource;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.powermgt.AbstractH14RedfishCommand;

@Order(1)
public class RedfishH14GetPowerThresholdCommand extends AbstractH14RedfishCommand implements GetCpuPowerThresholdCommand {
    @Override
    public Threshold execute() throws BMCCommandRequestException {
        final ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);
        try {
            final ControlResource controlResource = controller.getCpuPowerLimitResource();
            // The maximum goes first and the minimum second, the same order the default threshold
            // command uses.
            return new Threshold(controlResource.getAllowableMax(), controlResource.getAllowableMin());
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

}
