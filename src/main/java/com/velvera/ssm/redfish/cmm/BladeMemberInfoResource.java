/*
 * Reads only the Blades array of the collection and leaves the Ref unassigned when the array is
 * missing or null. Each element is a BladeObject carrying the link, name and location of one
 * blade.
 */
package com.velvera.ssm.redfish.cmm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.List;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * The blade collection of a CMM (/redfish/v1/Chassis/1/Blade or /redfish/v1/Chassis/Blade).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BladeMemberInfoResource {
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Blades")
    private Ref<List<BladeObject>> blades = unassigned();

    public Ref<List<BladeObject>> getBlades() {
        return blades;
    }
}
