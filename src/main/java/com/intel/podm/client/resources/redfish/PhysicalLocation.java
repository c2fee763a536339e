package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.annotations.AsUnassigned.Strategy;

public class PhysicalLocation {
    /**
     * There is no unassigned default here, so this stays null when PartLocation is absent.
     */
    @JsonProperty("PartLocation")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<PartLocation> partLocation;

    public Ref<PartLocation> getPartLocation() {
        return partLocation;
    }
}
