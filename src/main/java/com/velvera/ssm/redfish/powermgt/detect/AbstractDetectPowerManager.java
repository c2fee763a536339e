/*
 * Base for power manager detection commands. canExecute first applies the parent's checks and
 * calls the subclass's checkSupport only when those pass, so the subclass probes run only after
 * the parent's checks succeed.
 */
package com.velvera.ssm.redfish.powermgt.detect;

import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.redfish.AbstractRedfishCommand;

public abstract class AbstractDetectPowerManager extends AbstractRedfishCommand {

    protected abstract boolean checkSupport(ErrorCollector errorCollector);

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        if (super.canExecute(errorCollector)) {
            return checkSupport(errorCollector);
        } else {
            return false;
        }
    }
}
