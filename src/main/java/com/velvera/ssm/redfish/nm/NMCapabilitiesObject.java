/*
 * Jackson fills the private fields by name through @JsonProperty, and the class offers only
 * getters, so an entry is read-only once parsed. Members the class does not name are ignored.
 */
package com.velvera.ssm.redfish.nm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One Capabilities entry of the SmcNodeManager resource; absent values read 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NMCapabilitiesObject {
    /**
     * The Max and Min values come in pairs; a 0 may be a reported 0 or a missing member, and
     * nothing checks that a Min does not exceed its Max.
     */
    @JsonProperty("MaxValueAfterReset")
    private int maxValueAfterReset;

    @JsonProperty("MinValueAfterReset")
    private int minValueAfterReset;

    @JsonProperty("MaxCorrectionTime")
    private int maxCorrectionTime;

    @JsonProperty("MinCorrectionTime")
    private int minCorrectionTime;

    @JsonProperty("MaxReportingPeriod")
    private int maxReportingPeriod;

    @JsonProperty("MinReportingPeriod")
    private int minReportingPeriod;

    /**
     * Kept as the raw integer sent; no meaning is decoded here.
     */
    @JsonProperty("DomainLimitingScope")
    private int domainLimitingScope;

    public int getMaxValueAfterReset() {
        return maxValueAfterReset;
    }

    public int getMinValueAfterReset() {
        return minValueAfterReset;
    }

    public int getMaxCorrectionTime() {
        return maxCorrectionTime;
    }

    public int getMinCorrectionTime() {
        return minCorrectionTime;
    }

    public int getMaxReportingPeriod() {
        return maxReportingPeriod;
    }

    public int getMinReportingPeriod() {
        return minReportingPeriod;
    }

    public int getDomainLimitingScope() {
        return domainLimitingScope;
    }
}
