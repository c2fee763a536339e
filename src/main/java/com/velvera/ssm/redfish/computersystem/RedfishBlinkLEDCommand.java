/*
 * Blinks the server LED and reports whether it is blinking. Each call fetches a
 * SystemResourceController for the BMC configuration and maps ResourceRequestException to
 * BMCCommandRequestException. canExecute adds one rule to the base checks: it declines when the
 * IPMI provider reports the host as a CMM.
 */
package com.velvera.ssm.redfish.computersystem;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.chassis.BlinkUIDLEDCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

/**
 * This RedfishBlinkLEDCommand Command uses Redfish API to blink server LED.
 */
@Order(1)
public class RedfishBlinkLEDCommand extends AbstractRedfishCommand implements BlinkUIDLEDCommand {

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // The base check runs first, so the IPMI lookup happens only when the Redfish command
        // could otherwise run.
        boolean canExecuteRedfishCmd = super.canExecute(errorCollector);
        if (!canExecuteRedfishCmd) {
            return false;
        }

        // CMM unsupport this command.
        return !SsmIPMIProvider.get().provide(bmcConfig).isCMM();
    }

    @Override
    public void enableLED() throws BMCCommandRequestException {
        SystemResourceController systemController = resourceCtrlProvider.provide(SystemResourceController.class, bmcConfig);

        try {
            systemController.blinkLED();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    @Override
    public boolean isBlinkingLED() throws BMCCommandRequestException {
        // The controller is looked up again on each call rather than kept, so this method does not
        // depend on enableLED having run.
        SystemResourceController systemController = resourceCtrlProvider.provide(SystemResourceController.class, bmcConfig);
        try {
            return systemController.isBlinkLED();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
