package com.velvera.ssm.redfish.chassis;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A primitive boolean is never null, so NON_NULL never drops it. A request without setEnabled
 * sends Enabled false.
 */
public class SensorStateChangedRequest {
    /**
     * Whether the sensor enabled. Using JsonInclude to explicitly add
     * enabled = false
     */
    @JsonProperty("Enabled")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private boolean enabled;


    /**
     * Set enabled property value to the sensor.
     *
     * @param isEnable Whether the sensor enabled or disabled
     */
    public void setEnabled(boolean isEnable) {
        this.enabled = isEnable;
    }

    /**
     * Getter enabled property
     *
     * @return enabled property value
     */
    @JsonIgnore
    public boolean isEnabled() {
        return enabled;
    }
}
