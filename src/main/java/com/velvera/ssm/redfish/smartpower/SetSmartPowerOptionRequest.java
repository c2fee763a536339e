/*
 * Jackson writes it as the one-key JSON body {"Option": value}, with the option string sent as
 * given.
 */
package com.velvera.ssm.redfish.smartpower;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of a PATCH of the SmartPower option.
 */
public class SetSmartPowerOptionRequest {
    @JsonProperty("Option")
    private String option;

    public void setOption(String option) {
        this.option = option;
    }
}
