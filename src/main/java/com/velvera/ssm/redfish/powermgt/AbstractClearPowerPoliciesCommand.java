/*
 * Base for clear-power-policy commands: canExecute runs the inherited check first and asks the
 * subclass's checkSupport only when it passes, so subclass probes are skipped otherwise.
 */
package com.velvera.ssm.redfish.powermgt;

import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.redfish.AbstractRedfishCommand;

public abstract class AbstractClearPowerPoliciesCommand extends AbstractRedfishCommand {
    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        if (super.canExecute(errorCollector)) {
            return checkSupport(errorCollector);
        }

        return false;
    }

    protected abstract boolean checkSupport(ErrorCollector errorCollector);
}
