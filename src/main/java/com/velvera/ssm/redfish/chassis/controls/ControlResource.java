/*
 * Jackson-bound model of a Redfish Control resource fetched from an external service. The
 * annotated fields receive the JSON properties named in each @JsonProperty, and the getters and
 * setters expose them unchanged, with no validation or conversion. Type, mode, physical context
 * and units stay raw strings and the numbers stay boxed, so any property absent from the response
 * is simply left null. The nested sensor type carries only the sensor reading.
 */
package com.velvera.ssm.redfish.chassis.controls;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;

/**
 * The OData type pattern accepts a versioned namespace such as #Control.v1_2_0.Control, a dotted
 * numeric one such as #Control.1.2.0.Control, or none at all, as in #Control.Control.
 */
@OdataTypes("#Control(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Control")
public class ControlResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @JsonProperty("PhysicalContext")
    private String physicalContext;

    @JsonProperty("ControlType")
    private String controlType;

    @JsonProperty("ControlMode")
    private String controlMode;

    /**
     * SetPoint is a Long while AllowableMax and AllowableMin are Integer, so comparing the set
     * point against its limits needs a widening conversion and a null check on each side.
     */
    @JsonProperty("SetPoint")
    private Long setPoint;

    @JsonProperty("SetPointUnits")
    private String setPointUnits;

    @JsonProperty("AllowableMax")
    private Integer allowableMax;

    @JsonProperty("AllowableMin")
    private Integer allowableMin;

    @JsonProperty("Sensor")
    private PowerLimitSensor sensor;

    public String getPhysicalContext() {
        return physicalContext;
    }

    public void setPhysicalContext(String physicalContext) {
        this.physicalContext = physicalContext;
    }

    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public String getControlMode() {
        return controlMode;
    }

    public void setControlMode(String controlMode) {
        this.controlMode = controlMode;
    }

    public Long getSetPoint() {
        return setPoint;
    }

    public void setSetPoint(Long setPoint) {
        this.setPoint = setPoint;
    }

    public String  getSetPointUnits() {
        return setPointUnits;
    }

    public void setSetPointUnits(String setPointUnits) {
        this.setPointUnits = setPointUnits;
    }

    public Integer getAllowableMax() {
        return allowableMax;
    }

    public void setAllowableMax(Integer allowableMax) {
        this.allowableMax = allowableMax;
    }

    public Integer getAllowableMin() {
        return allowableMin;
    }

    public void setAllowableMin(Integer allowableMin) {
        this.allowableMin = allowableMin;
    }

    public PowerLimitSensor getSensor() {
        return sensor;
    }

    public void setSensor(PowerLimitSensor sensor) {
        this.sensor = sensor;
    }

    /**
     * Binds only the Reading property of the embedded Sensor object; no other sensor property has
     * a field here.
     */
    public static class PowerLimitSensor {
        @JsonProperty("Reading")
        private Integer reading;

        public Integer getReading() {
            return reading;
        }

        public void setReading(Integer reading) {
            this.reading = reading;
        }
    }
}
