/*
 * Maps one event subscription read from the service. The destination is a plain URI that is null
 * when absent, while context and status are Refs that start unassigned and stay so when the member
 * is missing or null.
 */
package com.intel.podm.client.resources;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.net.URI;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * An event subscription (EventDestination).
 */
@OdataTypes("#EventDestination(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)EventDestination")
public class EventSubscriptionResource extends ExternalServiceResourceImpl {
    /**
     * Jackson builds the URI from the string, and a malformed value fails the whole read.
     */
    @JsonProperty("Destination")
    private URI destination;

    @JsonProperty("Context")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> context = unassigned();

    @JsonProperty("Status")
    @AsUnassigned(WHEN_NULL)
    private Ref<Status> status = unassigned();

    public URI getDestination() {
        return destination;
    }

    public Ref<String> getContext() {
        return context;
    }

    public Ref<Status> getStatus() {
        return status;
    }
}
