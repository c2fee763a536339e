/*
 * Detects power management capabilities on AMD platforms through Redfish chassis resources.
 * Through checkSupport, canExecute admits this command only when neither Intel Node Manager nor
 * PSYS support is found. detectNodeManagerSupport then reports CPU power limiting if the chassis
 * supports it, and otherwise reports whether a system power reading is present.
 */
package com.velvera.ssm.redfish.powermgt.detect;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.nm.DetectPowerManagementSupportCommand;
import com.velvera.ssm.bmc.nm.PowerManagementCapability;
import com.velvera.ssm.bmc.powermgt.platform.AmdPlatformAware;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.nm.PowerManagementSupportChecker;

@Order(10000)
public class AmdDetectPowerManagerCommand extends AbstractDetectPowerManager
        implements DetectPowerManagementSupportCommand, AmdPlatformAware {

    @Override
    public PowerManagementCapability detectNodeManagerSupport() throws BMCCommandRequestException {

        PowerManagementSupportChecker checker = new PowerManagementSupportChecker(resourceCtrlProvider);
        boolean supportCpuCapping = checker.isCpuPowerLimitSupported(bmcConfig);
        // When CPU limiting is available, the first, third and fourth capability flags are set and
        // the system read probe is skipped.
        if (supportCpuCapping) {
            return new PowerManagementCapability(true, false,
                    true, true, false, false);
        }

        // Without CPU limiting only the first flag can be true, and it depends on whether a power
        // reading exists.
        boolean supportSystemRead = isSupportSystemRead();
        return new PowerManagementCapability(supportSystemRead, false,
                false, false, false, false);
    }

    private boolean isSupportSystemRead() throws BMCCommandRequestException {
        ChassisResourceController chassisResourceController = resourceCtrlProvider
                .provide(ChassisResourceController.class, bmcConfig);
        try {
            EnvironmentMetricsResource environmentMetricsResource = chassisResourceController.getEnvironmentMetricsResource();
            // Each check needs the one before it: a null resource, an unassigned PowerWatts or an
            // unassigned reading each yield false rather than an exception.
            return environmentMetricsResource != null
                    && environmentMetricsResource.getPowerWatts().isAssigned()
                    && environmentMetricsResource.getPowerWatts().get().getReading().isAssigned();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    @Override
    protected boolean checkSupport(ErrorCollector errorCollector) {
        PowerManagementSupportChecker checker = new PowerManagementSupportChecker(resourceCtrlProvider);
        // A BMCCommandRequestException from either probe is recorded in the collector and makes
        // this command ineligible rather than propagating.
        try {
            // NM
            boolean isSupport = !checker.isIntelNmSupported(bmcConfig);
            // PSYS
            isSupport = isSupport && !checker.isPsysSupported(bmcConfig);
            // The PSYS probe runs only when NM is absent, because && short-circuits once isSupport
            // is false.
            return isSupport;
        } catch (BMCCommandRequestException e) {
            errorCollector.add(getClass(), e);
            return false;
        }
    }
}
