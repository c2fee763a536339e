/*
 * Maps one Power.Voltages element: sensor number, reading in volts, four threshold values and a
 * Status, each read by Jackson into a nullable field with a getter. Unlike Thresholds, the
 * thresholds here are plain BigDecimal members rather than Ref, so a missing threshold and an
 * explicit null both read as null.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Status;

import java.math.BigDecimal;

/**
 * One element of Power.Voltages. A missing reading or threshold is null.
 */
public class VoltageItem extends ExternalServiceResourceImpl {
    /**
     * Integer rather than int, so an absent SensorNumber stays null instead of becoming 0.
     */
    @JsonProperty("SensorNumber")
    private Integer sensorNumber;

    /**
     * The JSON member ReadingVolts lands in reading, and the getter getReadingVolts keeps the JSON
     * name.
     */
    @JsonProperty("ReadingVolts")
    private BigDecimal reading;

    @JsonProperty("UpperThresholdCritical")
    private BigDecimal upperThresholdCritical;

    @JsonProperty("UpperThresholdFatal")
    private BigDecimal upperThresholdFatal;

    @JsonProperty("LowerThresholdCritical")
    private BigDecimal lowerThresholdCritical;

    @JsonProperty("LowerThresholdFatal")
    private BigDecimal lowerThresholdFatal;

    @JsonProperty("Status")
    private Status status;

    public Integer getSensorNumber() {
        return sensorNumber;
    }

    public BigDecimal getReadingVolts() {
        return reading;
    }

    public BigDecimal getUpperThresholdCritical() {
        return upperThresholdCritical;
    }

    public BigDecimal getUpperThresholdFatal() {
        return upperThresholdFatal;
    }

    public BigDecimal getLowerThresholdCritical() {
        return lowerThresholdCritical;
    }

    public BigDecimal getLowerThresholdFatal() {
        return lowerThresholdFatal;
    }

    public Status getStatus() {
        return status;
    }
}
