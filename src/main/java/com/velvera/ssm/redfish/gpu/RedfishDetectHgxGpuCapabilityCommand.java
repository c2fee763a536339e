/*
 * Admits this command only when the base check passes and an HGX platform checker reports a
 * platform whose isNvidiaHgx check holds. It then reports capability with both flags set to true
 * and makes no further requests.
 */
package com.velvera.ssm.redfish.gpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.gpu.DetectGpuCapabilityCommand;
import com.velvera.ssm.bmc.gpu.GpuCapability;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.gpu.common.platformchecker.GpuPlatformChecker;
import com.velvera.ssm.gpu.common.platformchecker.impl.nvidia.HgxGpuChecker;
import com.velvera.ssm.redfish.AbstractRedfishCommand;

@Order(value = 1)
public class RedfishDetectHgxGpuCapabilityCommand
                extends
                AbstractRedfishCommand
                implements
                DetectGpuCapabilityCommand {

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // The base check runs first, so the BMC is only probed when that check already passes.
        if (super.canExecute(errorCollector)) {
            return checkSupport(errorCollector);
        }
        return false;
    }

    private boolean checkSupport(ErrorCollector errorCollector) {
        GpuPlatformChecker checker = new HgxGpuChecker(resourceCtrlProvider, bmcConfig);
        try {
            GpuPlatformEnum platform = checker.check();
            // This accepts any platform whose isNvidiaHgx check holds, not one fixed enum value.
            return platform.isNvidiaHgx();
        } catch (BMCCommandRequestException e) {
            // A failed probe is recorded in the collector and is not thrown, so the method falls
            // through to false.
            errorCollector.add(this.getClass(), e);
        }
        return false;
    }

    @Override
    public GpuCapability detectGpuSupport() throws BMCCommandRequestException {
        return new GpuCapability(true,true);
    }

}
