/*
 * One class serves both directions: reading fills both members, while a request built here only
 * has the sensor state set, because the sensor number has no setter.
 */
package com.velvera.ssm.redfish.chassis;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.actions.IntrusionType;

/**
 * The PhysicalSecurity object of a chassis: the intrusion sensor's state and number. Read from the
 * chassis, and sent in a PATCH that clears the intrusion, where only the set members are written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PhysicalSecurity {
    @JsonProperty("IntrusionSensor")
    private IntrusionType intrusionSensor;

    /**
     * Boxed Integer, so a missing number stays null and is then not written.
     */
    @JsonProperty("IntrusionSensorNumber")
    private Integer intrusionSensorNumber;

    public IntrusionType getIntrusionSensor() {
        return intrusionSensor;
    }

    public void setIntrusionSensor(IntrusionType intrusionSensor) {
        this.intrusionSensor = intrusionSensor;
    }

    public Integer getIntrusionSensorNumber() {
        return intrusionSensorNumber;
    }
}
