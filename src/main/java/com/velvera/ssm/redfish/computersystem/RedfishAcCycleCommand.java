/*
 * Performs an AC cycle through the system resource controller. The command reports itself
 * executable only when the base checks pass and the reset types returned by a
 * CheckResetTypeSupportCommand include the AC cycle value. The provider that creates that check is
 * a static field shared by all instances, and setBMCCommandProvider replaces it.
 */
package com.velvera.ssm.redfish.computersystem;

import com.intel.podm.common.types.actions.ResetType;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.powercontrol.AcCycleCommand;
import com.velvera.ssm.bmc.powercontrol.CheckResetTypeSupportCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.List;

@Order(1)
public class RedfishAcCycleCommand extends AbstractRedfishCommand implements AcCycleCommand {
    private static BMCCommandProvider commandProvider = BMCCommandProvider.get();

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // The base check runs first, so the reset-type query is skipped when the command cannot
        // run at all.
        if (!super.canExecute(errorCollector)) {
            return false;
        }

        // The check is created for the same BMC configuration as this command.
        var cmd = commandProvider.createCommand(bmcConfig, CheckResetTypeSupportCommand.class);
        try {
            List<String> supported = cmd.checkResetTypeSupport();
            return supported.contains(ResetType.AC_CYCLE.getValue());
        } catch (BMCCommandRequestException e) {
            errorCollector.add(getClass(), e);
            return false;
        }
    }

    @Override
    public void acCycle() throws BMCCommandRequestException {
        SystemResourceController controller = resourceCtrlProvider.provide(SystemResourceController.class, bmcConfig);

        try {
            // ResourceRequestException is mapped through the shared mapper, so callers only ever
            // see BMCCommandRequestException.
            controller.acCycle();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    // Replaces the provider used to create the reset type check in canExecute.
    public static void setBMCCommandProvider(BMCCommandProvider provider) {
        commandProvider = provider;
    }
}
