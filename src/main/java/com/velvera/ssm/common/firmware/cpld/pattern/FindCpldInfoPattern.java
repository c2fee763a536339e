package com.velvera.ssm.common.firmware.cpld.pattern;

import com.velvera.ssm.common.firmware.cpld.CpldFwFileMetaData;
import com.velvera.ssm.common.firmware.cpld.FwParserPatternEnum;

/**
 * Parser for one CPLD file layout. find records its results in the given metadata.
 */
public interface FindCpldInfoPattern {

  /**
   * Check the CPLD firmware file format.
   * @param cpldFwVersion CPLD firmware file initial data.
   * @param bytes All bytes of CPLD firmware file.
   * @return A CPLD firmware file initial data with UFFN and version info.
   */
  CpldFwFileMetaData find(CpldFwFileMetaData cpldFwVersion, byte[] bytes);

  /**
   * Check if parser is already found the matching format.
   * @param cpldFwVersion CPLD firmware file initial data.
   * @return True if parser is already found the matching format.
   */
  default boolean hasBeenFound(CpldFwFileMetaData cpldFwVersion) {
    // Any recognized pattern counts here. The 5300 and 5322 parsers override this to accept only
    // their own.
    return FwParserPatternEnum.UNKNOWN != cpldFwVersion.getParserPattern();
  }

}
