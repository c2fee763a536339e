/*
 * Identifies what produced the version: UNKNOWN means nothing yet, FILENAME the name fallback.
 */
package com.velvera.ssm.common.firmware.cpld;

public enum FwParserPatternEnum {

    UNKNOWN,
    BIN_X12,
    TEXT_JED,
    BIN_5322,
    BIN_5300,
    FILENAME
}
