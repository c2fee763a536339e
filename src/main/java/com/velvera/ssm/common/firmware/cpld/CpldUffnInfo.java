package com.velvera.ssm.common.firmware.cpld;

/**
 * Universal file naming convention format.
 * Example:
 * CPLD_TIO-0253_20240313_2F.0B.0C_STD.bin
 * CPLD_CPU0-0x0415_20230905_2F.08.XX_STD.bin
 */
public record CpldUffnInfo(String uffn, String version, String buildDate, String cpldId, String extension, String designation) {}
