/*
 * Resource states with their JSON strings, read from Status objects by Status.statusFromMap
 * through EnumeratedType.stringToEnum. A state string not listed here makes that conversion throw
 * IllegalArgumentException, which fails the whole Status.
 */
package com.intel.podm.common.types;

/**
 * State of a resource (Status.State). The JSON form is the value.
 */
public enum State implements EnumeratedType {
    ENABLED("Enabled"),
    DISABLED("Disabled"),
    STANDBY_OFFLINE("StandbyOffline"),
    STANDBY_SPARE("StandbySpare"),
    IN_TEST("InTest"),
    STARTING("Starting"),
    ABSENT("Absent"),
    UNAVAILABLE_OFFLINE("UnavailableOffline"),
    DEFERRING("Deferring"),
    QUIESCED("Quiesced"),
    UPDATING("Updating"),
    QUALIFIED("Qualified"),
    DEGRADED("Degraded");

    private final String value;

    State(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
