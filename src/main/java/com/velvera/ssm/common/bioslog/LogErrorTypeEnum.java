/*
 * Maps SMBIOS event log type numbers to enum constants with readable names. valueOf(int) turns a
 * number read from a log line back into its constant.
 */
package com.velvera.ssm.common.bioslog;

/**
 * Types of BIOS (SMBIOS) event log records, by their type number.
 */
public enum LogErrorTypeEnum {
    SINGLE_BIT_ECC(0x01, "Single-bit ECC memory error"),
    MULTI_BIT_ECC(0x02, "Multi-bit ECC memory error"),
    POST_ERROR(0x08, "POST error"),
    CPU_FAILURE(0x0B, "CPU failure"),
    SYSTEM_BOOT(0x17, "System boot"),
    /** Any other type. */
    UNKNOWN(-1, "Unknown event");

    /**
     * The type number as it is written in BIOS log lines.
     */
    private final int value;

    private final String fullName;

    LogErrorTypeEnum(int aValue, String aFullName) {
        value = aValue;
        fullName = aFullName;
    }

    public int getValue() {
        return value;
    }

    public String getFullName() {
        return fullName;
    }

    /** The type with this number, or UNKNOWN. */
    public static LogErrorTypeEnum valueOf(int aValue) {
        // A linear scan over the constants in declaration order.
        for (LogErrorTypeEnum type : values()) {
            if (type.value == aValue) {
                return type;
            }
        }
        // Any number with no constant, such as 5, gives UNKNOWN, so callers never get null.
        return UNKNOWN;
    }
}
