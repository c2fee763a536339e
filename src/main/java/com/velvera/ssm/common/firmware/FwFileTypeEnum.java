package com.velvera.ssm.common.firmware;

/**
 * Firmware file type.
 *
 */
public enum FwFileTypeEnum {
    /** Not have acceptable firmware file type. */
    UNKNOWN,

    /** The JEDEC Standard Programming Data File. */
    JED,

    /** The raw binary image. */
    BIN,

    /** The POF firmware image. */
    POF,
    ;
}
