/*
 * Names the Legacy and UEFI modes of a boot override; EnumeratedType.stringToEnum maps a JSON
 * string back to its constant by exact value.
 */
package com.intel.podm.common.types;

/**
 * Boot mode used with a boot source override. The JSON form is the value.
 */
public enum BootSourceMode implements EnumeratedType {
    LEGACY("Legacy"),
    UEFI("UEFI");

    private final String value;

    BootSourceMode(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
