/*
 * Four LED states with their JSON strings; EnumeratedType.stringToEnum resolves a string by exact
 * match and throws for any other string.
 */
package com.intel.podm.common.types;

/**
 * State of the indicator LED. The JSON form is the value.
 */
public enum IndicatorLed implements EnumeratedType {
    LIT("Lit"),
    BLINKING("Blinking"),
    OFF("Off"),
    UNKNOWN("Unknown");

    private final String value;

    IndicatorLed(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
