/*
 * Maps each item kind to a numeric sensor type and a scaling factor, and finds kinds by number or
 * by name. The lookups return null rather than throw, so callers must check; NativeChipProxy turns
 * a null category into a ChipException.
 */
package com.velvera.ssm.tmhealth.monitoritem;

/**
 * Kinds of monitored items. The value is the sensor type an ItemBean carries (and the SNMP sensor
 * type); the name is the category of an item in the board config.
 */
public enum MonitorItemOperatorEnum {
    TEMP(1, 1),
    FAN(2, 1),
    VOLTAGE(3, 1000),
    POWER(4, 1),
    SWITCH(5, 1),
    STORAGE(6, 1),
    CECC(7, 1),
    UECC(8, 1),
    /**
     * CURRENT shares the factor 1000, so a reading of 1500 shows as 1500 / 1000 = 1.5 in the
     * display unit.
     */
    CURRENT(9, 1000);

    private final int mValue;
    private final int mFactor;

    MonitorItemOperatorEnum(int aValue, int aFactor) {
        mValue = aValue;
        mFactor = aFactor;
    }

    public int getValue() {
        return mValue;
    }

    public String getName() {
        return name();
    }

    /**
     * Chips give readings and limits of this kind in units of 1/factor of the display unit, e.g.
     * voltages in mV: 12000 is 12 V.
     */
    public int getFactor() {
        return mFactor;
    }

    /**
     * @return the kind with this value, or null
     */
    public static MonitorItemOperatorEnum valueOf(int aValue) {
        // This overloads the generated valueOf(String); the values are all distinct, so at most
        // one constant matches.
        for (MonitorItemOperatorEnum e : values()) {
            if (e.mValue == aValue) {
                return e;
            }
        }
        return null;
    }

    /**
     * Matches the name in any case, e.g. "Fan" gives FAN.
     *
     * @return the kind, or null for null or an unknown name
     */
    public static MonitorItemOperatorEnum parseString(String aName) {
        for (MonitorItemOperatorEnum e : values()) {
            // equalsIgnoreCase is false for a null argument, so null falls through to the null
            // return instead of throwing.
            if (e.name().equalsIgnoreCase(aName)) {
                return e;
            }
        }
        return null;
    }
}
