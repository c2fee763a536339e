/*
 * Maps the Boot object embedded in a system; unknown members are ignored, and BootOrder is the
 * only member kept.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.List;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * The Boot object of a system; BootOrder lists the ids of its BootOptions members.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Boot {
    /**
     * Only WHEN_NULL applies here, unlike ResourceTypes, which also uses WHEN_EMPTY_COLLECTION, so
     * an empty array is taken as a real, empty order.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("BootOrder")
    private Ref<List<String>> bootOrder = unassigned();

    public Ref<List<String>> getBootOrder() {
        return bootOrder;
    }
}
