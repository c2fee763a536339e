/*
 * Names voltage rails from config text. Unlike the other lookups in this package, parseString
 * never returns null, so a missing or misspelled name becomes UNKNOWN.
 */
package com.velvera.ssm.tmhealth.monitoritem;

/**
 * Voltage rails whose reading a chip converts with a divider of its own (the item's voltage
 * function).
 */
public enum VoltageEnum {
    P5V,
    P12V,
    P33V,
    VCCP,
    UNKNOWN;

    /**
     * Matches the name in any case.
     *
     * @return the rail, or UNKNOWN for null or an unknown name
     */
    public static VoltageEnum parseString(String aName) {
        for (VoltageEnum e : values()) {
            if (e.name().equalsIgnoreCase(aName)) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
