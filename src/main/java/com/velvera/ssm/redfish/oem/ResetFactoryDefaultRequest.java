/*
 * Has no @JsonInclude, so with default mapper settings an unset option is sent as "Option": null
 * rather than left out.
 */
package com.velvera.ssm.redfish.oem;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body posted to the manager's OEM configuration action that resets the BMC to its factory
 * defaults: the reset option, named as the BMC names it.
 */
public class ResetFactoryDefaultRequest {
    @JsonProperty("Option")
    private String option;

    public void setOption(String option) {
        this.option = option;
    }
}
