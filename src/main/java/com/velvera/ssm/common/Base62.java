/*
 * Turns numbers into base-62 text, using DIGITS as the alphabet and treating every value as
 * unsigned.
 */
package com.velvera.ssm.common;

/**
 * Base62 text of numbers, digits then upper then lower case letters.
 */
public final class Base62 {

    private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private Base62() {
    }

    /** The number read as unsigned. */
    public static String encode(int aValue) {
        return encode(Integer.toUnsignedLong(aValue));
    }

    /** The number read as unsigned. */
    public static String encode(long aValue) {
        // Without this check the loop would not run and would return an empty string.
        if (aValue == 0) {
            return "0";
        }
        StringBuilder sb = new StringBuilder();
        long value = aValue;
        while (value != 0) {
            // Unsigned remainder and division let a negative long count as a large positive one.
            // Digits come out lowest first and are reversed at the end, e.g. 3843 gives 61, 61, so
            // "zz".
            int digit = (int) Long.remainderUnsigned(value, 62);
            sb.append(DIGITS.charAt(digit));
            value = Long.divideUnsigned(value, 62);
        }
        return sb.reverse().toString();
    }
}
