/*
 * Intrusion sensor states, each with its JSON string; although it sits in the actions package, it
 * is looked up like the other enums, through EnumeratedType.stringToEnum by exact match.
 */
package com.intel.podm.common.types.actions;

import com.intel.podm.common.types.EnumeratedType;

/**
 * State of the chassis intrusion sensor (PhysicalSecurity.IntrusionSensor). The JSON form is the value.
 */
public enum IntrusionType implements EnumeratedType {
    NORMAL("Normal"),
    HARDWARE_INTRUSION("HardwareIntrusion"),
    TAMPERING_DETECTED("TamperingDetected");

    private final String value;

    IntrusionType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
