/*
 * Admits this command only when the base check passes and a GH200 platform checker identifies
 * NVIDIA GH200 on the BMC. Once admitted, it reports capability with both flags set to true and
 * makes no further requests.
 */
package com.velvera.ssm.redfish.gpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.gpu.DetectGpuCapabilityCommand;
import com.velvera.ssm.bmc.gpu.GpuCapability;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.gpu.common.platformchecker.GpuPlatformChecker;
import com.velvera.ssm.gpu.common.platformchecker.impl.gh200.Gh200GpuChecker;
import com.velvera.ssm.redfish.AbstractRedfishCommand;

@Order(value = 1)
public class RedfishDetectGh200GpuCapabilityCommand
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
        GpuPlatformChecker checker = new Gh200GpuChecker(resourceCtrlProvider, bmcConfig);
        try {
            GpuPlatformEnum platform = checker.check();
            if (GpuPlatformEnum.NVIDIA_GH200 == platform) {
                return true;
            }
        } catch (BMCCommandRequestException e) {
            // A failed probe is recorded in the collector and is not thrown, so canExecute answers
            // false instead of failing.
            errorCollector.add(this.getClass(), e);
        }
        // Any platform other than NVIDIA_GH200 ends here with false.
        return false;
    }

    @Override
    public GpuCapability detectGpuSupport() throws BMCCommandRequestException {
        return new GpuCapability(true,true);
    }

}
