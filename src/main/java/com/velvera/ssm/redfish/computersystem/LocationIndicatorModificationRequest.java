/*
 * Request body for changing an indicator. It carries an IndicatorLED string and a
 * LocationIndicatorActive flag, and each is left out of the JSON when null, so a caller can send
 * just one of the two.
 */
package com.velvera.ssm.redfish.computersystem;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.IndicatorLed;

public class LocationIndicatorModificationRequest {
    @JsonProperty("IndicatorLED")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String indicatorLED;
    @JsonProperty("LocationIndicatorActive")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Boolean locationIndicatorActive;

    /**
     * Stores the enum's string value rather than the enum itself. A null argument throws
     * NullPointerException, so to leave the field out of the JSON, do not call this setter.
     */
    public void setIndicatorLED(IndicatorLed ledIndicator) {
        this.indicatorLED = ledIndicator.getValue();
    }

    public void setLocationIndicatorActive(Boolean locationIndicationActive) {
        this.locationIndicatorActive = locationIndicationActive;
    }

    @JsonIgnore
    public String getIndicatorLED() {
        return this.indicatorLED;
    }

    @JsonIgnore
    public Boolean getLocationIndicatorActive() {
        return this.locationIndicatorActive;
    }
}
