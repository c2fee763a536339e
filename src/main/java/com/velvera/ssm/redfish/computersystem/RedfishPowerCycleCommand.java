/*
 * Power-cycles the system through the Redfish reset action, but only when the BMC lists PowerCycle
 * as an allowed reset type. canExecute first runs the base Redfish checks. It then asks a
 * separately created CheckResetTypeSupportCommand for the supported types. powerCycle posts the
 * reset through the system resource controller and converts Redfish failures to BMC command
 * exceptions.
 */
package com.velvera.ssm.redfish.computersystem;

import com.intel.podm.common.types.actions.ResetType;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.powercontrol.CheckResetTypeSupportCommand;
import com.velvera.ssm.bmc.powercontrol.PowerCycleCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.List;

@Order(1)
public class RedfishPowerCycleCommand extends AbstractRedfishCommand implements PowerCycleCommand {

    /**
     * Static, so every instance shares one provider; setBMCCommandProvider replaces it for all of
     * them at once.
     */
    private static BMCCommandProvider commandProvider = BMCCommandProvider.get();

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        if (!super.canExecute(errorCollector)) {
            return false;
        }

        // The support check is its own BMC command built for this bmcConfig, not a direct
        // controller call.
        CheckResetTypeSupportCommand cmd = commandProvider.createCommand(bmcConfig, CheckResetTypeSupportCommand.class);
        try {
            List<String> supported = cmd.checkResetTypeSupport();
            // This is a plain string match against the reset type's Redfish value, so a
            // differently spelled entry in the list does not count.
            return supported.contains(ResetType.POWER_CYCLE.getValue());
        } catch (BMCCommandRequestException e) {
            // A failed support check is recorded against this class and treated as not executable
            // instead of being thrown.
            errorCollector.add(getClass(), e);
            return false;
        }
    }

    public void powerCycle() throws BMCCommandRequestException {
        SystemResourceController controller = resourceCtrlProvider.provide(SystemResourceController.class, bmcConfig);

        try {
            controller.powerCycle();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    public static void setBMCCommandProvider(BMCCommandProvider provider) {
        commandProvider = provider;
    }
}
