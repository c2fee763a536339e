/*
 * Maps a sensor's four threshold members into Ref fields, so callers test isAssigned() instead of
 * checking for null. A present member becomes an assigned Ref of a Threshold. A missing member
 * keeps the unassigned initializer, and @AsUnassigned(WHEN_NULL) makes RefDeserializer turn an
 * explicit JSON null into the same unassigned Ref.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * The Thresholds object of a sensor; a threshold the sensor lacks stays unassigned.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Thresholds {
    /**
     * The initializer matters because Jackson leaves absent properties untouched; without it, a
     * missing UpperCritical would be a plain null reference.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("UpperCritical")
    private Ref<Threshold> upperCritical = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("UpperFatal")
    private Ref<Threshold> upperFatal = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("LowerCritical")
    private Ref<Threshold> lowerCritical = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("LowerFatal")
    private Ref<Threshold> lowerFatal = unassigned();

    public Ref<Threshold> getUpperCritical() {
        return upperCritical;
    }

    public Ref<Threshold> getUpperFatal() {
        return upperFatal;
    }

    public Ref<Threshold> getLowerCritical() {
        return lowerCritical;
    }

    public Ref<Threshold> getLowerFatal() {
        return lowerFatal;
    }
}
