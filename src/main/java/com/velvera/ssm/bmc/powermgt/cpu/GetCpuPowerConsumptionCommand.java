package com.velvera.ssm.bmc.powermgt.cpu;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.PowerConsumption;

import java.util.Optional;

/**
 * This interface provides the function to get the CPU power consumption from the BMC.
 */
public interface GetCpuPowerConsumptionCommand extends BMCCommand
{
    /**
     * Gets the current CPU power consumption and the average consumption from the BMC.
     *
     * <p><strong>NOTICE</strong> the power consumption is collected by BMC.
     *
     * @return the wrapper of the CPU power consumption.
     * @throws BMCCommandRequestException if the BMC request fails.
     */
    Optional<PowerConsumption> execute() throws BMCCommandRequestException;
}
