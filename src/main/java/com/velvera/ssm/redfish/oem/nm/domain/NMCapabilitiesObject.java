/*
 * Holds the bounds a domain reports: minimum and maximum values, minimum and maximum correction
 * time in milliseconds, and minimum and maximum statistics reporting period.
 */
package com.velvera.ssm.redfish.oem.nm.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

public class NMCapabilitiesObject {

    /**
     * The integer bounds are wrapped in Ref and treated as unassigned when null, so an absent
     * value can be told apart from a present one.
     */
    @JsonProperty("Max")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> maxValueAfterReset = Ref.unassigned();

    @JsonProperty("Min")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> minValueAfterReset = Ref.unassigned();

    @JsonProperty("MaxCorrectionTimeInMs")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> maxCorrectionTime = Ref.unassigned();

    /**
     * The two reporting-period fields are plain strings with no unassigned marker; they are simply
     * null when the JSON omits them.
     */
    @JsonProperty("MaxStatisticsReportingPeriod")
    private String maxStatisticsReportingPeriod;

    @JsonProperty("MinCorrectionTimeInMs")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> minCorrectionTime = Ref.unassigned();

    @JsonProperty("MinStatisticsReportingPeriod")
    private String minStatisticsReportingPeriod;

    public Ref<Integer> getMaxValueAfterReset() {
        return maxValueAfterReset;
    }

    public Ref<Integer> getMinValueAfterReset() {
        return minValueAfterReset;
    }

    public Ref<Integer> getMaxCorrectionTime() {
        return maxCorrectionTime;
    }

    public Ref<Integer> getMinCorrectionTime() {
        return minCorrectionTime;
    }

    public String getMaxStatisticsReportingPeriod() {
        return maxStatisticsReportingPeriod;
    }

    public String getMinStatisticsReportingPeriod() {
        return minStatisticsReportingPeriod;
    }
}
