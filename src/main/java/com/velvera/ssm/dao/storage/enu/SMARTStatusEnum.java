/*
 * Maps a disk's SMART health to an item state and to cache text. Lookups go by the display text,
 * not by the constant.
 */
package com.velvera.ssm.dao.storage.enu;

/**
 * A disk's SMART health. The value is the item state (an ExitCodeEnum value); the name is the
 * text kept in the SMART cache and shown as the item description. A disk that cannot be checked
 * is UNAVAILABLE, which raises no alert.
 */
public enum SMARTStatusEnum {
    OK("OK", 0),
    WARN("Warning", 1),
    CRITICAL("Critical", 2),
    /**
     * Shares CRITICAL's state 2, so tell the two apart by name, not by value.
     */
    MISSING("Missing", 2),
    /**
     * Shares OK's state 0, so a disk that cannot be checked looks healthy by value alone.
     */
    UNAVAILABLE("Unavailable", 0);

    private final String name;
    private final int value;

    SMARTStatusEnum(String aName, int aValue) {
        name = aName;
        value = aValue;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the status with this name (any letter case), or null
     */
    public static SMARTStatusEnum parseString(String aName) {
        // Scans in declaration order against the display text: "warning" gives WARN, but "WARN"
        // gives null. A null argument also gives null, because equalsIgnoreCase(null) is false.
        for (SMARTStatusEnum status : values()) {
            if (status.name.equalsIgnoreCase(aName)) {
                return status;
            }
        }
        return null;
    }
}
