/*
 * Three health levels with their JSON strings; Status.statusFromMap converts both the Health and
 * HealthRollup members into these through EnumeratedType.stringToEnum.
 */
package com.intel.podm.common.types;

/**
 * Health of a resource (Status.Health, Status.HealthRollup). The JSON form is the value.
 */
public enum Health implements EnumeratedType {
    OK("OK"),
    WARNING("Warning"),
    CRITICAL("Critical");

    private final String value;

    Health(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
