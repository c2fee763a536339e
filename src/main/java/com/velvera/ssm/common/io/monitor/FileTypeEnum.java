/*
 * Distinguishes files from folders with the codes 0 and 1. getByValue maps a code back by indexing
 * the values array, which works because each code equals its constant's ordinal.
 */
package com.velvera.ssm.common.io.monitor;

/**
 * Type of file
 */
public enum FileTypeEnum {
    /**
     * Normal file
     */
    FILE(0),
    /**
     * Folder
     */
    FOLDER(1);

    /**
     * Cached once because values() returns a new array on every call.
     */
    private static final FileTypeEnum[] ENUMS = FileTypeEnum.values();
    private static final String NO_MATCH_FILE_TYPE = "No matching File type:";

    private int value;

    FileTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static FileTypeEnum getByValue(short value) {
        if (value > FOLDER.getValue()) {
            throw new IllegalArgumentException(NO_MATCH_FILE_TYPE + value);
        }
        return ENUMS[value];
    }

}
