/*
 * Holds the two self-test codes as plain ints filled by Jackson; a missing code reads 0, and the
 * codes are not interpreted here.
 */
package com.velvera.ssm.redfish.nm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The Selftest result of the SmcNodeManager resource.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NMSelftestObject {
    @JsonProperty("MajorCode")
    private int majorCode;

    @JsonProperty("MinorCode")
    private int minorCode;

    public int getMajorCode() {
        return majorCode;
    }

    public int getMinorCode() {
        return minorCode;
    }
}
