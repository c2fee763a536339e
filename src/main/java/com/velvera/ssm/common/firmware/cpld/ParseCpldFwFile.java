/*
 * Common contract for turning one firmware file into filled-in metadata.
 */
package com.velvera.ssm.common.firmware.cpld;

public interface ParseCpldFwFile {

    CpldFwFileMetaData parseResult() throws CpldFirmwareParserException;
}
