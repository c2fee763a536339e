/*
 * Current power reading for one GPU, keyed by name and a nullable slot.
 */
package com.velvera.ssm.bmc.powermgt;

import com.velvera.ssm.bmc.powermgt.common.PowerConsumptionReading;

public record GpuPowerConsumption(
        String gpuName,
        Integer gpuSlot,
        PowerConsumptionReading current
) {}
