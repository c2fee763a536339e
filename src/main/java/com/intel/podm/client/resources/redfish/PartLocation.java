/*
 * Maps a part location JSON object to its location type, ordinal value and service label. Each
 * value is held in a Ref that is left unassigned when its key is missing or null, so callers check
 * isAssigned before get.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.LocationType;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.annotations.AsUnassigned.Strategy;

public class PartLocation {
    @JsonProperty("LocationType")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<LocationType> locationType = Ref.unassigned();
    /**
     * The ordinal is kept as a nullable Integer inside the Ref, and no range is checked here.
     */
    @JsonProperty("LocationOrdinalValue")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<Integer> locationOrdinalValue = Ref.unassigned();
    @JsonProperty("ServiceLabel")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<String> serviceLabel = Ref.unassigned();

    public Ref<LocationType> getLocationType() {
        return locationType;
    }

    public Ref<Integer> getLocationOrdinalValue() {
        return locationOrdinalValue;
    }

    public Ref<String> getServiceLabel() {
        return serviceLabel;
    }
}
