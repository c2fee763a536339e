/*
 * Four log entry types with their JSON strings; OEM's string is Oem, so stringToEnum rejects "OEM"
 * in capitals.
 */
package com.intel.podm.common.types;

/**
 * Type of a log entry. The JSON form is the value.
 */
public enum LogEntryType implements EnumeratedType {
    EVENT("Event"),
    SEL("SEL"),
    OEM("Oem"),
    CXL("CXL");

    private final String value;

    LogEntryType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
