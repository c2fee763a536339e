/*
 * Wraps one optional PartLocation, read from the PartLocation key and exposed as a Ref.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.annotations.AsUnassigned.Strategy;

public class PhysicalLocation {
    /**
     * Defaults to unassigned, so this stays unassigned when PartLocation is absent.
     */
    @JsonProperty("PartLocation")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<PartLocation> partLocation = Ref.unassigned();

    public Ref<PartLocation> getPartLocation() {
        return partLocation;
    }
}
