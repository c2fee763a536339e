/*
 * Three input line states with their JSON strings, resolved from a string by exact match in
 * EnumeratedType.stringToEnum.
 */
package com.intel.podm.common.types;

/**
 * Status of the power line input of a power supply. The JSON form is the value.
 */
public enum LineInputStatus implements EnumeratedType {
    NORMAL("Normal"),
    LOSS_OF_INPUT("LossOfInput"),
    OUT_OF_RANGE("OutOfRange");

    private final String value;

    LineInputStatus(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
