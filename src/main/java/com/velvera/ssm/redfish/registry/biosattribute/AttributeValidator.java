package com.velvera.ssm.redfish.registry.biosattribute;

import java.math.BigInteger;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The validator of the BIOS attribute.
 */
public final class AttributeValidator {
    /**
     * Password attributes with these display names are never reported as editable by
     * IS_EDITABLE_PASSWORD_ATTRIBUTE.
     */
    private static final Set<String> INVALID_PASSWORDS = Set.of("User Password", "Administrator Password");

    private AttributeValidator() {
    }

    /**
     * An attribute without a display name is never treated as an editable password.
     */
    public static final Predicate<BiosAttributeRegistry.Attributes> IS_EDITABLE_PASSWORD_ATTRIBUTE =
            (attr) -> attr.getDisplayName() != null && !INVALID_PASSWORDS.contains(attr.getDisplayName());

    public static final Predicate<BiosAttributeRegistry.Attributes> IS_NON_NULL_ATTRIBUTE = (attr)
            -> Objects.nonNull(attr.getAttributeName()) && Objects.nonNull(attr.getCurrentValue());

    public static final Predicate<BiosAttributeRegistry.Attributes> IS_EDITABLE_ATTRIBUTE = (attr)
            -> !attr.isReadOnly();

    public static final Predicate<BiosAttributeRegistry.Attributes> IS_VALID_INTEGER = (attr) -> {
        Object currentValue = attr.getCurrentValue();

        // Only Integer, Long and BigInteger values pass. Short, Double or numeric strings make the
        // check fail.
        if (isValidateNumberType(currentValue)) {
            BigInteger bigIntegerValue = parseToBigIntegerValue(currentValue);
            BigInteger lowerBound = attr.getLowerBound();
            BigInteger upperBound = attr.getUpperBound();

            // Bounds are inclusive and a null bound leaves that side open. For example, 5 passes
            // with bounds 0..5 and also with no upper bound.
            return isWithinBounds(bigIntegerValue, lowerBound, upperBound);
        }

        return false;
    };

    public static final Predicate<BiosAttributeRegistry.Attributes> IS_VALID_BOOLEAN = (attr) ->
            attr.getCurrentValue() instanceof Boolean;

    public static final Predicate<BiosAttributeRegistry.Attributes> IS_VALID_STRING = (attr) -> {
        Object currentValue = attr.getCurrentValue();
        if (currentValue instanceof String stringValue) {
            Long minLength = attr.getMinLength();
            Long maxLength = attr.getMaxLength();

            return isWithinLength(stringValue, minLength, maxLength);
        }
        return false;
    };

    /**
     * Passwords follow the same type and length rules as plain strings.
     */
    public static final Predicate<BiosAttributeRegistry.Attributes> IS_VALID_PASSWORD = IS_VALID_STRING;

    public static final Predicate<BiosAttributeRegistry.Attributes> IS_VALID_ENUMERATION = (attr) -> {
        Object currentValue = attr.getCurrentValue();
        if (currentValue instanceof String stringValue) {
            List<BiosAttributeRegistry.Value> enumList = attr.getValue();

            // Values are compared with the display names of the allowed values, exactly and
            // case-sensitively. A null or empty value list rejects every value.
            return enumList != null && enumList.stream()
                    .anyMatch(enumValue -> enumValue.getValueDisplayName().equals(stringValue));
        }
        return false;
    };

    /**
     * Check the input is a number type.
     *
     * @param currentValue the value of the attribute.
     * @return a boolean value indicating whether the input is a number type.
     */
    private static boolean isValidateNumberType(Object currentValue) {
        return currentValue instanceof Integer
                || currentValue instanceof Long
                || currentValue instanceof BigInteger;
    }

    /**
     * Parse the Object as the BigInteger type.
     *
     * @param currentValue the value of the attribute.
     * @return the parsing BigInteger value of the value of the attribute.
     */
    private static BigInteger parseToBigIntegerValue(Object currentValue) {
        // Integer and Long widen to long without loss before conversion.
        return (currentValue instanceof BigInteger)
                ? (BigInteger) currentValue
                : BigInteger.valueOf(((Number) currentValue).longValue());
    }

    /**
     * Check whether the input is between the lowerBound and upperBound.
     *
     * @param bigIntegerValue the large integer value is to be checked against the boundary conditions.
     * @param lowerBound the lower boundary of a large integer value.
     * @param upperBound the upper boundary of a large integer value.
     * @return a boolean value indicating whether the large integer value is within inclusive boundaries.
     */
    private static boolean isWithinBounds(BigInteger bigIntegerValue, BigInteger lowerBound, BigInteger upperBound) {
        return (lowerBound == null || bigIntegerValue.compareTo(lowerBound) >= 0)
                && (upperBound == null || bigIntegerValue.compareTo(upperBound) <= 0);
    }

    /**
     * Check the input is a within the minimum length and maximum length.
     *
     * @param stringValue the input string value.
     * @param minLength the minimum length of string.
     * @param maxLength the maximum length of string.
     * @return a boolean value indicating whether the string length is within the boundaries.
     */
    private static boolean isWithinLength(String stringValue, Long minLength, Long maxLength) {
        // A null string never passes. Length counts UTF-16 code units, so a character outside the
        // Basic Multilingual Plane counts as 2.
        return Optional.ofNullable(stringValue)
                .filter(value -> (minLength == null || value.length() >= minLength)
                && (maxLength == null || value.length() <= maxLength))
                .isPresent();
    }
}
