/*
 * Drives the chassis UID LED over Redfish, but only on a CMM. The command runs only when the base
 * Redfish checks pass and the IPMI provider reports that the BMC is a CMM. enableLED gets the
 * system resource controller for the same bmcConfig and sets the LED to steadily lit.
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

@Order(1)
public class RedfishCmmBlinkLEDCommand extends AbstractRedfishCommand implements BlinkUIDLEDCommand {

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        boolean canExecuteRedfishCmd = super.canExecute(errorCollector);

        if (!canExecuteRedfishCmd) {
            return false;
        }

        // This IPMI lookup is placed after the base check, so it is skipped whenever the Redfish
        // command cannot run anyway.
        return SsmIPMIProvider.get().provide(bmcConfig).isCMM();
    }

    public void enableLED() throws BMCCommandRequestException {
        SystemResourceController systemController = resourceCtrlProvider.provide(SystemResourceController.class, bmcConfig);
        try {
            systemController.litLED();
        } catch (ResourceRequestException e) {
            // Converts the Redfish failure into the BMC command exception that the interface
            // declares.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
