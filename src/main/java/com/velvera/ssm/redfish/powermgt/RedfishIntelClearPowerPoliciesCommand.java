/*
 * Clears Node Manager power policies through an NMCommand obtained for bmcConfig. It overrides the
 * support check so the command counts as usable when the BMC supports either Intel NM or Psys. A
 * BMCCommandRequestException from the checker is recorded in the ErrorCollector and makes the
 * command report unsupported.
 */
package com.velvera.ssm.redfish.powermgt;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.ClearPowerPoliciesCommand;
import com.velvera.ssm.redfish.nm.PowerManagementSupportChecker;

@Order(1)
public class RedfishIntelClearPowerPoliciesCommand extends AbstractClearPowerPoliciesCommand implements ClearPowerPoliciesCommand {
    /**
     * Static, so every instance shares the provider that BMCCommandProvider.get() returned when
     * the class was loaded.
     */
    private static BMCCommandProvider commandProvider = BMCCommandProvider.get();

    @Override
    public void execute() throws BMCCommandRequestException {
        var nmCommand = commandProvider.createCommand(bmcConfig, NMCommand.class);
        nmCommand.clearPolicies();
    }

    @Override
    protected boolean checkSupport(ErrorCollector errorCollector) {
        final PowerManagementSupportChecker checker = new PowerManagementSupportChecker(resourceCtrlProvider);
        try {
            // The || short-circuits: isPsysSupported is queried only when isIntelNmSupported
            // returns false, and an exception from the first call skips the second.
            return checker.isIntelNmSupported(bmcConfig) || checker.isPsysSupported(bmcConfig);
        } catch (BMCCommandRequestException exception) {
            errorCollector.add(getClass(), exception);
        }
        return false;
    }
}
