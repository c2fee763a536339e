/*
 * Parses a JED-type CPLD firmware image by locating every four-byte marker and taking the first
 * candidate whose header passes the 16-bit word checksum and whose embedded name string UffnFormat
 * accepts. The name is read as ASCII at a fixed 96-byte offset from the marker, ending at the
 * first zero byte. On success the build date, version, string and BIN_5322 pattern are set on the
 * passed metadata, and exceptions are recorded on it with addError.
 */
package com.velvera.ssm.common.firmware.cpld.pattern;

import com.velvera.ssm.common.firmware.FwFileTypeEnum;
import com.velvera.ssm.common.firmware.cpld.CpldFwFileMetaData;
import com.velvera.ssm.common.firmware.cpld.CpldUffnInfo;
import com.velvera.ssm.common.firmware.cpld.FwParserPatternEnum;
import com.velvera.ssm.common.firmware.cpld.UffnFormat;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 5322 CPLD firmware file parser.
 */
public class FindCpldInfo5322Pattern implements FindCpldInfoPattern {

  private static final Logger LOGGER = LoggerFactory.getLogger(FindCpldInfo5322Pattern.class);

  // 0x53,0x22,0x00,0x00
  private static final byte[] FIRMWARE_PATTERN = {'S',0x22,0x00,0x00};

  private static final int DW_BYTE_SIZE = 4;
  /**
   * 24 double-words of 4 bytes each, so the name starts 96 bytes past the marker.
   */
  private static final int DW24_INDEX = 24 * DW_BYTE_SIZE;

  private static final byte END = 0;

  /**
   * Check the CPLD firmware file follows the 5322 file format.
   * @param cpldFwVersion CPLD firmware file initial data.
   * @param bytes All bytes of CPLD firmware file.
   * @return A CPLD firmware file initial data with UFFN and version info.
   */
  @Override
  public CpldFwFileMetaData find(CpldFwFileMetaData cpldFwVersion, byte[] bytes) {
    // Files of any type other than JED are returned unchanged without scanning.
    if (ignore(cpldFwVersion)) {
      return cpldFwVersion;
    }

    findCPLDVersion(cpldFwVersion, bytes);
    return cpldFwVersion;
  }

  @Override
  public boolean hasBeenFound(CpldFwFileMetaData cpldFwVersion) {
    return FwParserPatternEnum.BIN_5322 == cpldFwVersion.getParserPattern();
  }

  private static boolean ignore(CpldFwFileMetaData cpldFwVersion) {
    return  FwFileTypeEnum.JED != cpldFwVersion.getFwFileType();
  }

  private static void findCPLDVersion(CpldFwFileMetaData cpldFwVersion, byte[] data) {
    try {
      List<Integer> results = CpldIndexUtil.indexOfAll(data, FIRMWARE_PATTERN);

      for (Integer index : results) {
        if (hasCPLDInfo(data, index, cpldFwVersion)) {
          break;
        }
      }
    } catch (Exception e) {
      // Any exception, such as an index past the end of data while reading a candidate, also stops
      // the search for later matches.
      cpldFwVersion.addError(FwParserPatternEnum.BIN_5322, e.getMessage());
    }
  }

  private static boolean hasCPLDInfo(byte[] data, Integer index, CpldFwFileMetaData cpldFwVersion) {
    // Header length is the byte five past the marker, counted in 16-bit words; for example 0x40
    // gives 128 bytes.
    int size = (data[index + CpldIndexUtil.SIZE_INDEX] & 0xFF) * CpldIndexUtil.WORD_BYTE_SIZE;
    if (!CpldIndexUtil.checksum(data, index, size)) {
      return false;
    }

    String uffn = getUffn(data, index, size);
    Optional<CpldUffnInfo> cpldInfoOpt = UffnFormat.getUffnInfo(uffn);

    if (cpldInfoOpt.isPresent()) {
      CpldUffnInfo cpldInfo = cpldInfoOpt.get();
      String buildDate = cpldInfo.buildDate();
      String version = cpldInfo.version();
      cpldFwVersion.setBuildDate(buildDate);
      cpldFwVersion.setVersion(version);
      cpldFwVersion.setUffn(uffn);
      cpldFwVersion.setParserPattern(FwParserPatternEnum.BIN_5322);

      LOGGER.debug("UFFN: {}, CPLD Version: {}, build date:{}", uffn, version, buildDate);

      return true;
    }

    return false;
  }


  private static String getUffn(byte[] data, Integer index, int size) {
    int len = getUffnSize(data, index, size);

    byte[] uffnByte = Arrays.copyOfRange(data, (index + DW24_INDEX), (index + DW24_INDEX + len));

    return new String(uffnByte, StandardCharsets.US_ASCII).trim();
  }

  private static int getUffnSize(byte[] data, Integer index, int size) {
    int startIndex = index + DW24_INDEX;
    // Looks at up to size bytes from the name's start and returns the offset of the first zero
    // byte, e.g. 12 for a 12-character name.
    for (int i = 0; i < size; i++) {
      if (data[startIndex + i] == END) {
        return i;
      }
    }

    // With no zero byte found the length falls back to header size minus 96: for a 128-byte
    // header, 32.
    return size - DW24_INDEX;
  }

}
