/*
 * Gives the JSON strings for whether a blade slot is occupied, Present for PRESENT and Absent for
 * ABSENT, through getValue.
 */
package com.velvera.ssm.redfish.cmm;

import com.intel.podm.common.types.EnumeratedType;

/**
 * Whether a blade slot of a CMM enclosure holds a blade. The JSON form is the value.
 */
public enum BladeState implements EnumeratedType {
    PRESENT("Present"),
    ABSENT("Absent");

    private final String value;

    BladeState(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
