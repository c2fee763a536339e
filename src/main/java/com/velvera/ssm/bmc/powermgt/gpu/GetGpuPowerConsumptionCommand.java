package com.velvera.ssm.bmc.powermgt.gpu;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.GpuPowerConsumption;

import java.util.List;

/**
 * This interface provides the function to get the GPU power consumption from the BMC.
 */
public interface GetGpuPowerConsumptionCommand extends BMCCommand
{
    /**
     * Gets the current GPU power consumption and the average consumption from the BMC.
     *
     * <p><strong>NOTICE</strong> the power consumption is collected by BMC.
     *
     * @return list of the wrapper of the GPU power consumption.
     * @throws BMCCommandRequestException if the BMC request fails.
     */
    List<GpuPowerConsumption> execute() throws BMCCommandRequestException;
}
