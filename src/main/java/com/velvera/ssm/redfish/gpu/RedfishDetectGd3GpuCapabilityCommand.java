/*
 * Lets GPU capability detection run over Redfish only on a platform that a GD3 checker reports as
 * INTEL_GD3. canExecute first requires the base Redfish check to pass. It then builds a checker
 * from the inherited resourceCtrlProvider and bmcConfig. A request failure during that check is
 * recorded in the collector and counts as not executable.
 */
package com.velvera.ssm.redfish.gpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.gpu.DetectGpuCapabilityCommand;
import com.velvera.ssm.bmc.gpu.GpuCapability;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.gpu.common.platformchecker.GpuPlatformChecker;
import com.velvera.ssm.gpu.common.platformchecker.impl.gd3.Gd3GpuChecker;
import com.velvera.ssm.redfish.AbstractRedfishCommand;

@Order(1)
public class RedfishDetectGd3GpuCapabilityCommand extends AbstractRedfishCommand implements DetectGpuCapabilityCommand {

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        if (super.canExecute(errorCollector)) {
            return checkSupport(errorCollector);
        }

        return false;
    }

    private boolean checkSupport(ErrorCollector errorCollector) {
        GpuPlatformChecker checker = new Gd3GpuChecker(resourceCtrlProvider, bmcConfig);
        try {
            GpuPlatformEnum platform = checker.check();
            return GpuPlatformEnum.INTEL_GD3 == platform;
        } catch (BMCCommandRequestException e) {
            errorCollector.add(this.getClass(), e);
            return false;
        }
    }

    @Override
    public GpuCapability detectGpuSupport() throws BMCCommandRequestException {
        // The result is a constant built without any request to the BMC; the platform check in
        // canExecute is what decides whether this runs at all.
        return new GpuCapability(true, true);
    }
}
