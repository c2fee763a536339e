/*
 * Wraps a single optional part location read from JSON, declared to stay unassigned when the
 * property is absent or null.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

public class Location {
    @JsonProperty("PartLocation")
    @AsUnassigned(WHEN_NULL)
    private Ref<PartLocation> partLocation = unassigned();

    /**
     * Returns the Ref as stored, not the unwrapped PartLocation.
     */
    public Ref<PartLocation> getPartLocation() {
        return partLocation;
    }
}
