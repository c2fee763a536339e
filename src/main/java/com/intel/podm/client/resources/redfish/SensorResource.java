/*
 * Maps one sensor into five optional Ref fields, each starting unassigned so a reading the sensor
 * omits is not mistaken for zero. Thresholds is kept as a single nested object, and the getters
 * return the fields as they are.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.ReadingType;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.math.BigDecimal;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * One member of a chassis' Sensors collection. Accepts #Sensor.v1_2_0.Sensor, #Sensor.1.2.0.Sensor
 * and #Sensor.Sensor.
 */
@OdataTypes("#Sensor(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Sensor")
public class SensorResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("SensorNumber")
    private Ref<Integer> sensorNumber = unassigned();

    /**
     * The reading is a BigDecimal, so a value such as 42.75 keeps every digit; its unit depends on
     * ReadingType, which is read separately.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Reading")
    private Ref<BigDecimal> reading = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("ReadingType")
    private Ref<ReadingType> readingType = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Status")
    private Ref<Status> status = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Thresholds")
    private Ref<Thresholds> thresholds = unassigned();

    /**
     * Check isAssigned before using the sensor number as a key; an unassigned Ref here means the
     * payload carried none.
     */
    public Ref<Integer> getSensorNumber() {
        return sensorNumber;
    }

    public Ref<BigDecimal> getReading() {
        return reading;
    }

    public Ref<ReadingType> getReadingType() {
        return readingType;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    public Ref<Thresholds> getThresholds() {
        return thresholds;
    }
}
