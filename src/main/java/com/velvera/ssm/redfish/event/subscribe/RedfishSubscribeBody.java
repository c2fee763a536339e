/*
 * Fluent holder for the destination, context and event types of one subscribe request, which the
 * subscribe strategies read through the getters when they build the request sent to the BMC.
 * Equality and hashing follow those three fields, and toString renders the body as JSON.
 */
package com.velvera.ssm.redfish.event.subscribe;

import com.intel.podm.common.types.events.EventType;
import com.velvera.ssm.common.json.JacksonUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * SubScribe body
 *
 */
public class RedfishSubscribeBody {

    /**
     * There is no setter for EventTypes, so every instance refers to this same set object, and all
     * five types are always requested.
     */
    public static final Set<String> DEFAULT_EVENT_TYPES = new HashSet<>(Arrays.asList(
            EventType.STATUS_CHANGE.getValue(),
            EventType.ALERT.getValue(),
            EventType.RESOURCE_ADDED.getValue(),
            EventType.RESOURCE_REMOVED.getValue(),
            EventType.RESOURCE_UPDATED.getValue()
    ));

    private String Destination;
    /**
     * Initialised from the shared default set rather than a copy, so this field and
     * DEFAULT_EVENT_TYPES are one object.
     */
    private Set<String> EventTypes = DEFAULT_EVENT_TYPES;
    private String Context;

    private static final String PROTOCOL = "Redfish";

    public RedfishSubscribeBody setDestination(String destination) {
        this.Destination = destination;
        return this;
    }

    public RedfishSubscribeBody setContext(String context) {
        // Context is limited to 15 characters: a 15-character value is stored, while a
        // 16-character value or null throws before any field changes; the destination gets no such
        // check.
        if(context==null || context.length()>15) {
            throw new IllegalArgumentException("Context should not be null or the length is greater than 15");
        }

        this.Context = context;
        return this;
    }

    public String getDestination() {
        return Destination;
    }

    public String getContext() {
        return Context;
    }

    public Set<String> getEventTypes() {
        return EventTypes;
    }

    @Override
    public String toString() {
        return JacksonUtil.toJson(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof RedfishSubscribeBody)) {
            return false;
        }

        final RedfishSubscribeBody other = (RedfishSubscribeBody) obj;
        if (!Objects.equals(Context, other.Context)) {
            return false;
        }

        if (!Objects.equals(Destination, other.Destination)) {
            return false;
        }

        // Two bodies are equal only when context, destination and event types all match, with
        // nulls matching nulls.
        return Objects.equals(EventTypes, other.EventTypes);
    }

    @Override
    public int hashCode() {
        // PROTOCOL is the same constant for every instance, so adding it keeps equal bodies at
        // equal hash codes.
        return Arrays.hashCode(new Object[]{
            Destination, EventTypes, Context, PROTOCOL}
        );
    }
}
