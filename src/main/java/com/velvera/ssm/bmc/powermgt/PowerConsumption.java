/*
 * Groups average, current, max and min readings, each a PowerConsumptionReading that may be null.
 */
package com.velvera.ssm.bmc.powermgt;

import com.velvera.ssm.bmc.powermgt.common.PowerConsumptionReading;

public record PowerConsumption(
        PowerConsumptionReading average,
        PowerConsumptionReading current,
        PowerConsumptionReading max,
        PowerConsumptionReading min
) {}
