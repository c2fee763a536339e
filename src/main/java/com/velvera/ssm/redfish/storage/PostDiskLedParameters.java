/*
 * Jackson writes it as {"Active": value}; if setActive is never called, the key is written with
 * null.
 */
package com.velvera.ssm.redfish.storage;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of a drive bay's OEM #Drive.Indicate action.
 */
public class PostDiskLedParameters {
    @JsonProperty("Active")
    private Boolean active;

    public void setActive(Boolean active) {
        this.active = active;
    }
}
