/*
 * Request body that holds one reset type, written by Jackson under the JSON key ResetType and set
 * only through the constructor.
 */
package com.velvera.ssm.redfish.computersystem;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AcCycleRequest {
    @JsonProperty("ResetType")
    private String resetType;

    public AcCycleRequest(String resetType) {
        this.resetType = resetType;
    }

    public String getResetType() {
        return resetType;
    }
}
