/*
 * Maps unit texts found in sensor readings to constants and back: getShortName gives the text, and
 * parseString finds the constant ignoring case.
 */
package com.velvera.ssm.common.enums;

/**
 * Units of sensor readings, by the text the readings carry.
 */
public enum UnitEnum {
    DegreeC("C"),
    RPM("RPM"),
    Volt("V"),
    Amp("A"),
    Watt("W"),
    /** A switch, which has no unit. */
    None(""),
    /** A temperature reported as a level text rather than a number. */
    ThermalText("ThermalText");

    private final String text;

    UnitEnum(String aText) {
        text = aText;
    }

    public String getShortName() {
        return text;
    }

    /** The unit with this text (any case), or null. */
    public static UnitEnum parseString(String aText) {
        // Linear scan over the constants: "rpm" matches RPM and "" matches None. A null text
        // matches nothing, since equalsIgnoreCase(null) is false, so null is returned.
        for (UnitEnum unit : values()) {
            if (unit.text.equalsIgnoreCase(aText)) {
                return unit;
            }
        }
        return null;
    }
}
