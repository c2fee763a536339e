package com.velvera.ssm.bmc.powermgt.system;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.PowerConsumption;

/**
 * This interface provides the function to get the System power consumption from the BMC.
 */
public interface GetSystemPowerConsumptionCommand extends BMCCommand
{
    /**
     * Gets the current system power consumption and the average consumption from the BMC.
     *
     * <p><strong>NOTICE</strong> the power consumption is collected by BMC.
     *
     * @return the wrapper of the system power consumption.
     * @throws BMCCommandRequestException if the BMC request fails.
     */
    PowerConsumption execute() throws BMCCommandRequestException;
}
