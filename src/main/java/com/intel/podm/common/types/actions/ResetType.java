/*
 * Reset types, each with the JSON string it is sent or read as; EnumeratedType.stringToEnum turns
 * a string back into a constant by exact match and throws for unknown types.
 */
package com.intel.podm.common.types.actions;

import com.intel.podm.common.types.EnumeratedType;

/**
 * Reset types of the ComputerSystem.Reset action; AC_CYCLE is the OEM reset. The JSON form is the value.
 */
public enum ResetType implements EnumeratedType {
    ON("On"),
    FORCE_OFF("ForceOff"),
    GRACEFUL_SHUTDOWN("GracefulShutdown"),
    GRACEFUL_RESTART("GracefulRestart"),
    FORCE_RESTART("ForceRestart"),
    /**
     * The JSON spelling is Nmi; "NMI" in capitals would not match.
     */
    NMI("Nmi"),
    FORCE_ON("ForceOn"),
    PUSH_POWER_BUTTON("PushPowerButton"),
    POWER_CYCLE("PowerCycle"),
    AC_CYCLE("ACCycle");

    private final String value;

    ResetType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
