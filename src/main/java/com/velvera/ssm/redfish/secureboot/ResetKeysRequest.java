/*
 * Request body for the Secure Boot reset-keys action, serialized with a single ResetKeysType JSON
 * property.
 */
package com.velvera.ssm.redfish.secureboot;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResetKeysRequest {

    @JsonProperty("ResetKeysType")
    private String resetKeysType;

    public String getResetKeysType() {
        return resetKeysType;
    }

    public void setResetKeysType(String resetKeysType) {
        this.resetKeysType = resetKeysType;
    }
}
