/*
 * Gives enums a JSON string separate from their constant names, plus a static lookup that turns
 * such a string back into a constant.
 */
package com.intel.podm.common.types;

/**
 * An enum whose JSON form is {@link #getValue()}, not the constant name.
 */
public interface EnumeratedType {
    String getValue();

    /**
     * The constant of type whose value equals value.
     *
     * @throws IllegalArgumentException when no constant has that value
     */
    static <T extends Enum<T> & EnumeratedType> T stringToEnum(Class<T> type, String value) {
        // A linear scan in declaration order with exact, case-sensitive equals, so a null value
        // matches nothing and ends in the exception.
        for (T constant : type.getEnumConstants()) {
            if (constant.getValue().equals(value)) {
                return constant;
            }
        }
        throw new IllegalArgumentException("No " + type.getSimpleName() + " with value " + value);
    }
}
