/*
 * Holds the consumed power of one PowerControl entry as a BigDecimal, so fractional watts such as
 * 123.5 pass through exactly, without binary rounding.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;

import java.math.BigDecimal;

/**
 * One element of Power.PowerControl; the consumed power is null when not reported.
 */
public class PowerControlItem extends ExternalServiceResourceImpl {
    @JsonProperty("PowerConsumedWatts")
    private BigDecimal powerConsumedWatts;

    public BigDecimal getPowerConsumedWatts() {
        return powerConsumedWatts;
    }
}
