/*
 * Request body carrying ControlMode and SetPoint. NON_NULL drops a null component from the JSON,
 * so either value can be sent alone. The accessors repeat the PascalCase property names.
 */
package com.velvera.ssm.redfish.chassis;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public record PowerLimitRequestBean(
        @JsonProperty("ControlMode") String controlMode,
        @JsonProperty("SetPoint") Integer setPoint) {

    @JsonProperty("ControlMode")
    public String controlMode() {
        return controlMode;
    }

    @JsonProperty("SetPoint")
    public Integer setPoint() {
        return setPoint;
    }
}
