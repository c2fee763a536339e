/*
 * Holds one entry of the Node Manager Statistics list as parsed from JSON. The four readings are
 * Ref values that start unassigned, so callers can tell a missing reading from a real 0. The
 * remaining fields are plain values exposed through getters.
 */
package com.velvera.ssm.redfish.nm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

public class NMStatisticsObject {

    @JsonProperty("Mode")
    private String mode;

    @JsonProperty("DomainID")
    private String domainID;

    @JsonProperty("Timestamp")
    private String timestamp;

    /**
     * WHEN_NULL treats an explicit JSON null like an absent member, so the field keeps
     * Ref.unassigned(); RedfishNMCommand reads these fields with orElse(0).
     */
    @JsonProperty("CurrentValue")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> currentValue = Ref.unassigned();

    @JsonProperty("MaximumValue")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> maximumValue = Ref.unassigned();

    @JsonProperty("MinimumValue")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> minimumValue = Ref.unassigned();

    @JsonProperty("AverageValue")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> averageValue = Ref.unassigned();

    /**
     * This is a primitive, so a missing ReportingPeriod reads as 0 and cannot be told apart from a
     * real 0.
     */
    @JsonProperty("ReportingPeriod")
    private int reportingPeriod;

    public String getMode() {
        return mode;
    }

    public String getDomainID() {
        return domainID;
    }

    public String getTimestamp() {
        return timestamp;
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

    public int getReportingPeriod() {
        return reportingPeriod;
    }
}
