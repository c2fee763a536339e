/*
 * Five system power states with their JSON strings, matched exactly by
 * EnumeratedType.stringToEnum, which throws for any other state.
 */
package com.intel.podm.common.types;

/**
 * Power state of a system. The JSON form is the value.
 */
public enum PowerState implements EnumeratedType {
    ON("On"),
    OFF("Off"),
    POWERING_ON("PoweringOn"),
    POWERING_OFF("PoweringOff"),
    PAUSED("Paused");

    private final String value;

    PowerState(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
