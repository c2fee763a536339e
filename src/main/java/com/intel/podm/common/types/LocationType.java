/*
 * Six location kinds, each with its JSON string; EnumeratedType.stringToEnum maps a string back by
 * exact match and throws on anything else.
 */
package com.intel.podm.common.types;

/**
 * Type of a part location. The JSON form is the value.
 */
public enum LocationType implements EnumeratedType {
    SLOT("Slot"),
    BAY("Bay"),
    CONNECTOR("Connector"),
    SOCKET("Socket"),
    BACKPLANE("Backplane"),
    EMBEDDED("Embedded");

    private final String value;

    LocationType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
