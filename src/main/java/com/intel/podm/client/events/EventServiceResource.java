/*
 * Maps the event service resource, read when its type matches a pattern that accepts three forms
 * of the name: a versioned segment such as .v1_2_3., a dotted one such as .1.2.3., or a single dot
 * between the two EventService words.
 */
package com.intel.podm.client.events;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.List;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_EMPTY_COLLECTION;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * The event service. ResourceTypes is unassigned when the service lists none.
 */
@OdataTypes("#EventService(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)EventService")
public class EventServiceResource extends ExternalServiceResourceImpl {
    /**
     * Starts unassigned, so a missing member also stays unassigned, not just a null or an empty
     * array.
     */
    @JsonProperty("ResourceTypes")
    @AsUnassigned({WHEN_NULL, WHEN_EMPTY_COLLECTION})
    private Ref<List<String>> resourceTypes = unassigned();

    public Ref<List<String>> getResourceTypes() {
        return resourceTypes;
    }
}
