/*
 * Volume types with their JSON strings, which are the constant names in camel case;
 * EnumeratedType.stringToEnum resolves them by exact match.
 */
package com.intel.podm.common.types;

/**
 * Type of a volume. The JSON form is the value.
 */
public enum VolumeType implements EnumeratedType {
    RAW_DEVICE("RawDevice"),
    NON_REDUNDANT("NonRedundant"),
    MIRRORED("Mirrored"),
    STRIPED_WITH_PARITY("StripedWithParity"),
    SPANNED_MIRRORS("SpannedMirrors"),
    SPANNED_STRIPES_WITH_PARITY("SpannedStripesWithParity");

    private final String value;

    VolumeType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
