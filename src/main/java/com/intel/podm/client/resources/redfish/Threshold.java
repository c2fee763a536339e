/*
 * Holds one threshold's Reading as an exact BigDecimal filled by Jackson, which skips any other
 * members of the threshold object.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

/**
 * One sensor threshold; the reading is null when the BMC reports none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Threshold {
    @JsonProperty("Reading")
    private BigDecimal reading;

    public BigDecimal getReading() {
        return reading;
    }
}
