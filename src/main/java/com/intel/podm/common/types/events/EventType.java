/*
 * Maps each subscription event type constant to its JSON string and back: getValue gives the
 * string written out, and parse finds the constant for a string read in by scanning every constant
 * in declaration order.
 */
package com.intel.podm.common.types.events;

import com.intel.podm.common.types.EnumeratedType;

import java.util.Optional;

/**
 * Event types of an event subscription. The JSON form is the value.
 */
public enum EventType implements EnumeratedType {
    STATUS_CHANGE("StatusChange"),
    RESOURCE_UPDATED("ResourceUpdated"),
    RESOURCE_ADDED("ResourceAdded"),
    RESOURCE_REMOVED("ResourceRemoved"),
    ALERT("Alert"),
    METRIC_REPORT("MetricReport"),
    OTHER("Other");

    private final String value;

    EventType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * The constant whose value is value, or empty when none is.
     */
    public static Optional<EventType> parse(String value) {
        // Matching is exact and case-sensitive, so "statuschange" gives empty; a null value also
        // gives empty, since equals(null) is false.
        for (EventType type : values()) {
            if (type.value.equals(value)) {
                return Optional.of(type);
            }
        }
        return Optional.empty();
    }
}
