/*
 * Wraps one optional text field, the blade location range, read from JSON and declared to stay
 * unassigned when it is missing or null.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

public class ChassisInformation {
    @JsonProperty("BladeLocationRange")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> bladeLocationRange = unassigned();

    /**
     * Returns the stored Ref, not the unwrapped string.
     */
    public Ref<String> getBladeLocationRange() {
        return bladeLocationRange;
    }
}
