/*
 * Turns raw power values into PowerConsumptionReading objects and groups four of them into a
 * PowerConsumption. Both convert overloads read the average, current, maximum and minimum values
 * from an NMStatisticsObject, each from a different package. They pass every value through the
 * Ref-based generate, so a missing value becomes NO_READING instead of failing. The public
 * Integer-based generate serves callers that hold a plain value, such as a sensor reading.
 */
package com.velvera.ssm.redfish.powermgt;

import com.intel.podm.common.types.Ref;
import com.velvera.ssm.bmc.powermgt.PowerConsumption;
import com.velvera.ssm.bmc.powermgt.common.PowerConsumptionReading;
import com.velvera.ssm.redfish.oem.nm.domain.NMStatisticsObject;

public final class PowerConsumptionReadingConverter {
    private PowerConsumptionReadingConverter() {
    }

    /**
     * A null value gives NO_READING; any other value, including 0, gives OK with that value.
     */
    public static PowerConsumptionReading generate(Integer value) {
        if (value != null) {
            return new PowerConsumptionReading(PowerConsumptionReading.ReadingStatus.OK, value);
        } else {
            return new PowerConsumptionReading(PowerConsumptionReading.ReadingStatus.NO_READING);
        }
    }

    public static PowerConsumption convert(NMStatisticsObject statistic) {
        Ref<Integer> avgValue = statistic.getAverageValue();
        Ref<Integer> curValue = statistic.getCurrentValue();
        Ref<Integer> maxValue = statistic.getMaximumValue();
        Ref<Integer> minValue = statistic.getMinimumValue();

        // Argument order must match the PowerConsumption constructor: average, current, maximum,
        // minimum.
        return new PowerConsumption(
            generate(avgValue),
            generate(curValue),
            generate(maxValue),
            generate(minValue)
        );
    }

    public static PowerConsumption convert(com.velvera.ssm.redfish.nm.NMStatisticsObject statistic) {
        Ref<Integer> avgValue = statistic.getAverageValue();
        Ref<Integer> curValue = statistic.getCurrentValue();
        Ref<Integer> maxValue = statistic.getMaximumValue();
        Ref<Integer> minValue = statistic.getMinimumValue();

        return new PowerConsumption(
            generate(avgValue),
            generate(curValue),
            generate(maxValue),
            generate(minValue)
        );
    }

    /**
     * A null Ref and a Ref that was never assigned are both treated as no reading; only an
     * assigned Ref is unwrapped.
     */
    private static PowerConsumptionReading generate(Ref<Integer> value) {
        if (value != null && value.isAssigned()) {
            return new PowerConsumptionReading(PowerConsumptionReading.ReadingStatus.OK, value.get());
        } else {
            return new PowerConsumptionReading(PowerConsumptionReading.ReadingStatus.NO_READING);
        }
    }
}
