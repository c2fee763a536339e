/*
 * Wraps a PhysicalSecurity object as a chassis PATCH body; when it is unset the member is left out
 * of the JSON.
 */
package com.velvera.ssm.redfish.chassis;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of a PATCH to the chassis.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChassisResourceModificationRequest {
    @JsonProperty("PhysicalSecurity")
    private PhysicalSecurity physicalSecurity;

    /**
     * Takes the whole PhysicalSecurity object, not only the sensor state.
     */
    public void setIntrusionSensor(PhysicalSecurity physicalSecurity) {
        this.physicalSecurity = physicalSecurity;
    }
}
