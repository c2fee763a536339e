/*
 * Three drive media kinds whose JSON strings equal their constant names, resolved by
 * EnumeratedType.stringToEnum with an exact match.
 */
package com.intel.podm.common.types;

/**
 * The media of a drive (Drive.MediaType). The JSON form is the value.
 */
public enum MediaType implements EnumeratedType {
    HDD("HDD"),
    SSD("SSD"),
    SMR("SMR");

    private final String value;

    MediaType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
