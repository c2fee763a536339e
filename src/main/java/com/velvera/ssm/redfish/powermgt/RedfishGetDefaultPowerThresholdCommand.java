/*
 * Supplies a fixed fallback range of 1 to 32767 for system, CPU and memory power threshold queries
 * without asking any resource controller. Its @Order value is far higher than the @Order(1) used
 * by the other commands here.
 */
package com.velvera.ssm.redfish.powermgt;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.Threshold;
import com.velvera.ssm.bmc.powermgt.cpu.GetCpuPowerThresholdCommand;
import com.velvera.ssm.bmc.powermgt.memory.GetMemoryPowerThresholdCommand;
import com.velvera.ssm.bmc.powermgt.system.GetSystemPowerThresholdCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;

@Order(10000)
public class RedfishGetDefaultPowerThresholdCommand
    extends AbstractRedfishCommand
    implements GetSystemPowerThresholdCommand, GetCpuPowerThresholdCommand,
    GetMemoryPowerThresholdCommand {

    /**
     * 32767 is the largest value of a signed 16-bit integer.
     */
    private static final int DEFAULT_ALLOWABLE_MAX = 32767;
    private static final int DEFAULT_ALLOWABLE_MIN = 1;

    @Override
    public Threshold execute() throws BMCCommandRequestException {
        // Threshold takes the maximum first and the minimum second.
        return new Threshold(DEFAULT_ALLOWABLE_MAX, DEFAULT_ALLOWABLE_MIN);
    }
}
