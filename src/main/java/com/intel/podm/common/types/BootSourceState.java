/*
 * Three override states, each holding its JSON string; lookups by string go through
 * EnumeratedType.stringToEnum and are case-sensitive, so "once" matches nothing.
 */
package com.intel.podm.common.types;

/**
 * Whether a boot source override is on (BootSourceOverrideEnabled). The JSON form is the value.
 */
public enum BootSourceState implements EnumeratedType {
    DISABLED("Disabled"),
    ONCE("Once"),
    CONTINUOUS("Continuous");

    private final String value;

    BootSourceState(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
