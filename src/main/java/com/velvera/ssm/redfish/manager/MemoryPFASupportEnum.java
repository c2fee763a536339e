/*
 * Pairs each constant with the exact string sent, so callers must use getName() and not the
 * constant's name().
 */
package com.velvera.ssm.redfish.manager;

/**
 * Whether the BMC's memory predictive failure analysis is on; the name is the value sent.
 */
public enum MemoryPFASupportEnum {
    ENABLED("Enabled"),
    DISABLED("Disabled");

    /**
     * name() still returns the upper-case "ENABLED"; only getName() gives "Enabled".
     */
    private final String name;

    MemoryPFASupportEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
