/*
 * Five supply input types with their JSON strings; ACorDC has a lowercase "or", and stringToEnum
 * matches exactly.
 */
package com.intel.podm.common.types;

/**
 * Input type of a power supply. The JSON form is the value.
 */
public enum PowerSupplyType implements EnumeratedType {
    UNKNOWN("Unknown"),
    AC("AC"),
    DC("DC"),
    AC_OR_DC("ACorDC"),
    DC_REGULATOR("DCRegulator");

    private final String value;

    PowerSupplyType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
