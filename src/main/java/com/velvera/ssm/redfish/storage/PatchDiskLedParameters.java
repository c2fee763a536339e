/*
 * Jackson writes it as {"LocationIndicatorActive": value}; because the field is a Boolean, an
 * unset value is written as null rather than false.
 */
package com.velvera.ssm.redfish.storage;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of a PATCH of a drive bay that turns its locate LED on or off.
 */
public class PatchDiskLedParameters {
    @JsonProperty("LocationIndicatorActive")
    private Boolean active;

    public void setActive(Boolean active) {
        this.active = active;
    }
}
