/*
 * Reports GPU capability for GB200 systems with both GpuCapability flags set to true, without
 * querying the BMC; whether it runs is decided by the canExecute inherited from
 * AbstractGb200RedfishCommand.
 */
package com.velvera.ssm.redfish.gpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.gpu.DetectGpuCapabilityCommand;
import com.velvera.ssm.bmc.gpu.GpuCapability;
import com.velvera.ssm.redfish.powermgt.AbstractGb200RedfishCommand;

@Order(value = 1)
public class RedfishDetectGb200GpuCapabilityCommand
                extends
                AbstractGb200RedfishCommand
                implements
                DetectGpuCapabilityCommand {

    @Override
    public GpuCapability detectGpuSupport() throws BMCCommandRequestException {
        return new GpuCapability(true,true);
    }

}
