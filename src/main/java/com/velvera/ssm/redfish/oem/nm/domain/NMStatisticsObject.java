/*
 * Carries one named statistics entry of a domain: current, minimum, maximum and average readings,
 * plus the averaging interval and measurement state, all filled from JSON.
 */
package com.velvera.ssm.redfish.oem.nm.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

public class NMStatisticsObject {

    /**
     * The four readings use Ref, so a null or missing JSON value leaves them unassigned instead of
     * null.
     */
    @JsonProperty("Average")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> averageValue = Ref.unassigned();

    @JsonProperty("Current")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> currentValue = Ref.unassigned();

    @JsonProperty("Max")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> maximumValue = Ref.unassigned();

    @JsonProperty("Min")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> minimumValue = Ref.unassigned();

    /**
     * Name, interval and state are plain strings without an unassigned marker and stay null when
     * the JSON omits them.
     */
    @JsonProperty("Name")
    private String name;

    @JsonProperty("AveragingInterval")
    private String averagingInterval;

    @JsonProperty("MeasurementState")
    private String measurementState;

    public String getName() {
        return name;
    }

    public Ref<Integer> getCurrentValue() {
        return currentValue;
    }

    public Ref<Integer> getMaximumValue() {
        return maximumValue;
    }

    public Ref<Integer> getMinimumValue() {
        return minimumValue;
    }

    public Ref<Integer> getAverageValue() {
        return averageValue;
    }

    public String getAveragingInterval() {
        return averagingInterval;
    }

    public String getMeasurementState() {
        return measurementState;
    }
}
