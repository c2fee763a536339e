/*
 * Can be assembled only through Builder, since the constructor is private. The builder writes
 * straight into one request instance, and build returns that same instance, so a setter called
 * after build still changes the returned request.
 */
package com.intel.podm.client.events;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.events.EventType;

import java.net.URI;
import java.util.EnumSet;
import java.util.Map;

/**
 * Body of a POST to the event subscriptions collection. Unset members are left out.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class EventSubscribeRequest {
    @JsonProperty("Destination")
    private URI destination;

    @JsonProperty("Context")
    private String context;

    /**
     * Always written as "Redfish"; no builder method changes it.
     */
    @JsonProperty("Protocol")
    private final String protocol = "Redfish";

    @JsonProperty("EventTypes")
    private EnumSet<EventType> eventTypes;

    /**
     * Stays null, and so absent from the JSON, unless enableSubscription is called.
     */
    @JsonProperty("Status")
    private Map<String, State> status;

    private EventSubscribeRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final EventSubscribeRequest request = new EventSubscribeRequest();

        private Builder() {
        }

        public Builder destination(URI destination) {
            request.destination = destination;
            return this;
        }

        public Builder context(String context) {
            request.context = context;
            return this;
        }

        /**
         * The given set is stored as passed, not copied, so changing it before serialization
         * changes the request.
         */
        public Builder eventTypes(EnumSet<EventType> eventTypes) {
            request.eventTypes = eventTypes;
            return this;
        }

        /**
         * Asks for the subscription to be created enabled (Status.State "Enabled").
         */
        public Builder enableSubscription() {
            // Map.of gives an immutable one-entry map that serializes as an object whose only
            // member is "State".
            request.status = Map.of("State", State.ENABLED);
            return this;
        }

        public EventSubscribeRequest build() {
            return request;
        }
    }
}
