/*
 * Answers whether the system is powered on by getting a SystemResourceController for this
 * command's BMC, reading its PowerState and comparing it with ON.
 */
package com.velvera.ssm.redfish.computersystem;

import com.intel.podm.common.types.PowerState;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.chassis.IsPowerOnCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

/**
 * The system's PowerState (/redfish/v1/Systems/1): on only when it reads On.
 */
@Order(1)
public class RedfishIsPowerOnCommand extends AbstractRedfishCommand implements IsPowerOnCommand {

    @Override
    public boolean isPowerOn() throws BMCCommandRequestException {
        SystemResourceController controller = resourceCtrlProvider.provide(SystemResourceController.class, bmcConfig);
        try {
            // An absent PowerState becomes null, which is not ON, so a missing state reads as off
            // rather than failing.
            return controller.getPowerState().orElse(null) == PowerState.ON;
        } catch (ResourceRequestException e) {
            // Request failures are turned into the BMC command layer's exception for this BMC
            // configuration.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
