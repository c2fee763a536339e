/*
 * Reads Node Manager power statistics once and wraps the average, current, maximum and minimum
 * values in a PowerConsumption. The NMCommand is created on each call from the inherited
 * bmcConfig.
 */
package com.velvera.ssm.ipmi.powermgt.system;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.PowerConsumption;
import com.velvera.ssm.bmc.powermgt.common.PowerConsumptionReading;
import com.velvera.ssm.bmc.powermgt.system.GetSystemPowerConsumptionCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.nm.NMStatisticsBean;

@Order(3)
public class IpmiNmGetSystemPowerConsumptionCommand extends AbstractIPMICommand implements GetSystemPowerConsumptionCommand {

    private static BMCCommandProvider commandProvider = BMCCommandProvider.get();

    /**
     * {@inheritDoc}
     */
    @Override
    public PowerConsumption execute() throws BMCCommandRequestException {
        NMCommand nmCommand = commandProvider.createCommand(bmcConfig, NMCommand.class);
        // All four readings come from this single statistics response.
        NMStatisticsBean nmStatisticsBean = nmCommand.getNMStatistics();

        // The readings are passed in the order average, current, maximum, minimum. Each one is
        // marked OK without any check of its value.
        return new PowerConsumption(
                new PowerConsumptionReading(PowerConsumptionReading.ReadingStatus.OK, nmStatisticsBean.getAverage()),
                new PowerConsumptionReading(PowerConsumptionReading.ReadingStatus.OK, nmStatisticsBean.getCurrent()),
                new PowerConsumptionReading(PowerConsumptionReading.ReadingStatus.OK, nmStatisticsBean.getMaximum()),
                new PowerConsumptionReading(PowerConsumptionReading.ReadingStatus.OK, nmStatisticsBean.getMinimum()));
    }
}
