/*
 * Converts between plugin exit codes and their numeric and textual forms. valueOf(int) and
 * parseString both fall back to UNKNOWN rather than throw, so every input yields a code.
 */
package com.velvera.ssm.plugin;

import java.util.Locale;

/**
 * Exit codes of a monitoring plugin. The ordinal equals the value, so keep the order.
 */
public enum ExitCodeEnum {
    OK(0),
    WARNING(1),
    CRITICAL(2),
    UNKNOWN(3);

    private final int mValue;

    ExitCodeEnum(int aValue) {
        mValue = aValue;
    }

    public int getValue() {
        return mValue;
    }

    /** The name written into status files and logs; {@link #parseString(String)} reads it back. */
    public String getFullName() {
        return name();
    }

    /**
     * Maps a process exit status to its code. Statuses outside 0..3 are UNKNOWN, as for any
     * monitoring plugin.
     */
    public static ExitCodeEnum valueOf(int aValue) {
        // Linear search over the four constants: 2 gives CRITICAL, while 7 or -1 give UNKNOWN.
        for (ExitCodeEnum code : values()) {
            if (code.mValue == aValue) {
                return code;
            }
        }
        return UNKNOWN;
    }

    /**
     * Parses a full name (any case) or a number; anything else gives UNKNOWN.
     */
    public static ExitCodeEnum parseString(String aValue) {
        if (aValue == null) {
            return UNKNOWN;
        }
        // Names are tried before numbers: " warning " gives WARNING by name, "1" gives WARNING
        // through valueOf(int), and "crit" falls to UNKNOWN.
        String value = aValue.trim().toUpperCase(Locale.ENGLISH);
        for (ExitCodeEnum code : values()) {
            if (code.getFullName().equals(value)) {
                return code;
            }
        }
        try {
            return valueOf(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return UNKNOWN;
        }
    }
}
