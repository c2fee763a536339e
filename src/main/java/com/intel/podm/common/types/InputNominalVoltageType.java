/*
 * Lists the nominal input voltage types, each with the exact JSON string it is read and written
 * as. EnumeratedType.stringToEnum resolves a string by case-sensitive match and throws
 * IllegalArgumentException for anything not listed.
 */
package com.intel.podm.common.types;

/**
 * Nominal input voltage type of a power supply. The JSON form is the value.
 */
public enum InputNominalVoltageType implements EnumeratedType {
    UNKNOWN("Unknown"),
    AC_LOW_LINE("ACLowLine"),
    AC_MID_LINE("ACMidLine"),
    AC_HIGH_LINE("ACHighLine"),
    DC_NEG_48V("DCNeg48V"),
    DC_380V("DC380V"),
    AC_120V("AC120V"),
    AC_240V("AC240V"),
    AC_277V("AC277V"),
    /**
     * The JSON string has a lowercase "and": ACandDCWideRange.
     */
    AC_AND_DC_WIDE_RANGE("ACandDCWideRange"),
    AC_WIDE_RANGE("ACWideRange"),
    DC_240V("DC240V"),
    AC_100_TO_127V("AC100To127V"),
    AC_100_TO_240V("AC100To240V"),
    AC_100_TO_277V("AC100To277V"),
    AC_200_TO_240V("AC200To240V"),
    AC_200_TO_277V("AC200To277V"),
    DC_48V("DC48V"),
    DC_12V("DC12V");

    private final String value;

    InputNominalVoltageType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
