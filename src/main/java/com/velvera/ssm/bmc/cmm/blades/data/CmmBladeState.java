/*
 * The presence states of a blade slot, which parse reads from text.
 */
package com.velvera.ssm.bmc.cmm.blades.data;

/**
 * Whether a blade or node sits in its CMM slot.
 */
public enum CmmBladeState {
    ABSENT,
    PRESENT;

    /**
     * @return The state named by value, ignoring case; null when value names none.
     */
    public static CmmBladeState parse(String value) {
        // "present" and "Present" both give PRESENT. A null or unknown value matches nothing, and
        // the method returns null.
        for (CmmBladeState state : values()) {
            if (state.name().equalsIgnoreCase(value)) {
                return state;
            }
        }
        return null;
    }
}
