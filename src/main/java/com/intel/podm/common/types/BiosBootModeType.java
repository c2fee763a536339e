/*
 * Lists the two BIOS boot modes; each constant carries its JSON string, which getValue returns and
 * EnumeratedType.stringToEnum matches.
 */
package com.intel.podm.common.types;

/**
 * BIOS boot mode. The JSON form is the value.
 */
public enum BiosBootModeType implements EnumeratedType {
    LEGACY("Legacy"),
    UEFI("UEFI");

    private final String value;

    BiosBootModeType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
