package com.velvera.ssm.bmc.powermgt.memory;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.Threshold;

/**
 * This interface provides functions to read memory power threshold.
 */
public interface GetMemoryPowerThresholdCommand extends BMCCommand
{
    /**
     * Gets available power thresholds from the BMC.
     *
     * @return the available power threshold that is null if no power threshold is installed.
     * @throws BMCCommandRequestException if the BMC request fails.
     */
    Threshold execute() throws BMCCommandRequestException;
}
