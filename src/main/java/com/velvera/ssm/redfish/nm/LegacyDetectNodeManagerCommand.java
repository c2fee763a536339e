/*
 * Reports a fixed Node Manager capability, and decides whether the BMC supports it by probing for
 * the Node Manager Redfish resource through PowerManagementSupportChecker. A probe failure is
 * recorded in the caller's ErrorCollector instead of being propagated.
 */
package com.velvera.ssm.redfish.nm;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.nm.DetectPowerManagementSupportCommand;
import com.velvera.ssm.bmc.nm.IntelPlatformAware;
import com.velvera.ssm.bmc.nm.PowerManagementCapability;
import com.velvera.ssm.redfish.powermgt.detect.AbstractDetectPowerManager;

/**
 * Legacy detect Node Manager command implement.
 */

@Order(1)
public class LegacyDetectNodeManagerCommand extends AbstractDetectPowerManager implements DetectPowerManagementSupportCommand, IntelPlatformAware {
    @Override
    public PowerManagementCapability detectNodeManagerSupport() throws BMCCommandRequestException {

        // Returns the same capability on every call without contacting the BMC: the first two
        // flags are true and the other four false.
        return new PowerManagementCapability(true,
                true,
                false,
                false,
                false,
                false);

    }

    @Override
    protected boolean checkSupport(ErrorCollector errorCollector) {
        PowerManagementSupportChecker checker = new PowerManagementSupportChecker(resourceCtrlProvider);
        try {
            return checker.isIntelNmSupported(bmcConfig);
        } catch (BMCCommandRequestException e) {
            // A failed probe counts as unsupported, and the error is kept under this class so the
            // caller can report why detection failed.
            errorCollector.add(getClass(), e);
            return false;
        }
    }
}
