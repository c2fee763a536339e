/*
 * Registers an HGX H100 GPU capability detector that runs only when the base Redfish command
 * preconditions hold and an H100 checker recognises the platform. Detection happens entirely in
 * canExecute; once it passes, detectGpuSupport reports a fixed result.
 */
package com.velvera.ssm.redfish.gpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.gpu.DetectGpuCapabilityCommand;
import com.velvera.ssm.bmc.gpu.GpuCapability;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.gpu.common.platformchecker.GpuPlatformChecker;
import com.velvera.ssm.gpu.common.platformchecker.impl.hgxh100.HgxH100GpuChecker;
import com.velvera.ssm.redfish.AbstractRedfishCommand;

@Order(1)
public class RedfishDetectHgxH100GpuCapabilityCommand
        extends AbstractRedfishCommand implements DetectGpuCapabilityCommand {
    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // If the base preconditions fail, this returns false without querying the BMC.
        if (super.canExecute(errorCollector)) {
            return checkSupport(errorCollector);
        }
        return false;
    }

    /**
     * Checks if the platform supports H100 GPU.
     *
     * @param errorCollector the ErrorCollector instance to get errors from logic
     * @return {@code true} if platform supports H100 GPU, {@code false} otherwise.
     */
    private boolean checkSupport(ErrorCollector errorCollector) {
        // A new checker is built on each call from the inherited resourceCtrlProvider and
        // bmcConfig.
        GpuPlatformChecker checker = new HgxH100GpuChecker(resourceCtrlProvider, bmcConfig);
        try {
            GpuPlatformEnum platform = checker.check();
            return platform.isHGXH100();
        } catch (BMCCommandRequestException e) {
            // A request failure is recorded under this command's class and treated as unsupported
            // rather than propagated.
            errorCollector.add(getClass(), e);
            return false;
        }
    }

    @Override
    public GpuCapability detectGpuSupport() throws BMCCommandRequestException {
        // Both flags are always true, because canExecute has already confirmed platform support.
        return new GpuCapability(true, true);
    }
}
