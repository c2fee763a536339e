/*
 * Ranks SEL record severities. getValue is the ordinal, so ALL is 0 and CRITICAL is 5, and a
 * higher value means more severe.
 */
package com.velvera.ssm.bmc.sel;

/**
 * The severity of a SEL record, lowest first. ALL stands for every severity; UNKNOWN is a record no
 * severity rule matches.
 */
public enum SeverityEnum {
    ALL,
    UNKNOWN,
    INFO,
    WARNING,
    ERROR,
    CRITICAL;

    /**
     * The name as it appears in the severity rules and the output.
     */
    public String getName() {
        return name();
    }

    /**
     * The rank: a higher value is more severe.
     */
    public int getValue() {
        // Reordering the constants changes every rank, so a new severity must go in at its place
        // in the order.
        return ordinal();
    }

    /**
     * @return The severity named by name, ignoring case; null when name names none.
     */
    public static SeverityEnum parse(String name) {
        // Matching ignores case, so "warning" gives WARNING, while null or unknown text gives
        // null.
        for (SeverityEnum severity : values()) {
            if (severity.name().equalsIgnoreCase(name)) {
                return severity;
            }
        }
        return null;
    }
}
