/*
 * Three severity levels with their JSON strings, matched exactly by EnumeratedType.stringToEnum;
 * any other string throws.
 */
package com.intel.podm.common.types;

/**
 * Severity of a log entry or event. The JSON form is the value.
 */
public enum EventSeverity implements EnumeratedType {
    OK("OK"),
    WARNING("Warning"),
    CRITICAL("Critical");

    private final String value;

    EventSeverity(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
