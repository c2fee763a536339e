/*
 * Parses a CPLD firmware image by scanning for every occurrence of the two-byte marker and testing
 * each one as a candidate header, stopping at the first that yields version data. A candidate must
 * pass the 16-bit word checksum over its header and then a CRC32 check on the block that follows
 * it. The block's body is then walked entry by entry with CdbFormat until the "File Name" key
 * gives a string. That string goes to UffnFormat; on success the build date, version, string and
 * BIN_5300 pattern are written into the passed metadata object, and failures are recorded on that
 * same object with addError rather than thrown.
 */
package com.velvera.ssm.common.firmware.cpld.pattern;

import com.velvera.ssm.common.firmware.cpld.CpldFwFileMetaData;
import com.velvera.ssm.common.firmware.cpld.CpldUffnInfo;
import com.velvera.ssm.common.firmware.cpld.FwParserPatternEnum;
import com.velvera.ssm.common.firmware.cpld.UffnFormat;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 5300 CPLD firmware file parser.
 */
public class FindCpldInfo5300Pattern implements FindCpldInfoPattern {

  private static final Logger LOGGER = LoggerFactory.getLogger(FindCpldInfo5300Pattern.class);

  // 0x53,0x00
  private static final byte[] CPLD_5300_FORMAT_PATTERN =
      {'S', 0x00};

  private static final int CDB_HEADER_LENGTH = 16;

  private static final String UFFN_FILE_NAME_KEY = "File Name";

  /**
   * Check the CPLD firmware file follows the 5300 file format.
   * @param cpldFwVersion CPLD firmware file initial data.
   * @param bytes All bytes of CPLD firmware file.
   * @return A CPLD firmware file initial data with UFFN and version info.
   */
  @Override
  public CpldFwFileMetaData find(CpldFwFileMetaData cpldFwVersion, byte[] bytes) {
    findCPLDVersion(cpldFwVersion, bytes);
    return cpldFwVersion;
  }

  @Override
  public boolean hasBeenFound(CpldFwFileMetaData cpldFwVersion) {
    // Unlike the interface default, which accepts any non-UNKNOWN pattern, this reports found only
    // when BIN_5300 was set.
    return FwParserPatternEnum.BIN_5300 == cpldFwVersion.getParserPattern();
  }

  private static void findCPLDVersion(
      CpldFwFileMetaData cpldFwVersion,
      byte[] bytes
  ) {
    try {
      // Matches come in ascending order, so the earliest header that passes every check wins, and
      // candidates that fail a check are skipped.
      List<Integer> results = CpldIndexUtil.indexOfAll(bytes, CPLD_5300_FORMAT_PATTERN);

      for (Integer result : results) {
        if (hasCPLDInfo(cpldFwVersion, bytes, result)) {
          break;
        }
      }
    } catch (Exception e) {
      // Any exception other than the one isValidCdbChecksum handles, such as reading the size byte
      // of a match near the end of data, ends the whole search and records the message under
      // BIN_5300.
      cpldFwVersion.addError(FwParserPatternEnum.BIN_5300, e.getMessage());
    }
  }

  private static boolean hasCPLDInfo(
      CpldFwFileMetaData cpldFwVersion,
      byte[] data,
      Integer index
  ) {
    // The header length byte sits five bytes after the match and counts 16-bit words; for example
    // 0x20 gives 64 bytes, which must sum to zero modulo 0x10000.
    int cpld5300Size = (data[index + CpldIndexUtil.SIZE_INDEX] & 0xFF) * CpldIndexUtil.WORD_BYTE_SIZE;

    if (!CpldIndexUtil.checksum(data, index, cpld5300Size)) {
      return false;
    }

    // The block begins right after the header; its own 16-byte header holds the stored CRC32 at
    // offsets 0-3 and the body size at offsets 12-15, both read big-endian.
    int cdbStartIndex = index + cpld5300Size;
    int cdbSize = getCdbSize(data, cdbStartIndex);
    if (!isValidCdbChecksum(data, cdbStartIndex, cdbSize, cpldFwVersion)) {
      return false;
    }

    int cdbValueStartIndex = cdbStartIndex + CDB_HEADER_LENGTH;
    String uffn = getUffn(data, cdbSize, cdbValueStartIndex);

    Optional<CpldUffnInfo> cpldInfoOpt = UffnFormat.getUffnInfo(uffn);
    if (cpldInfoOpt.isPresent()) {
      CpldUffnInfo cpldInfo = cpldInfoOpt.get();
      String buildDate = cpldInfo.buildDate();
      String version = cpldInfo.version();
      cpldFwVersion.setBuildDate(buildDate);
      cpldFwVersion.setVersion(version);
      cpldFwVersion.setUffn(uffn);
      cpldFwVersion.setParserPattern(FwParserPatternEnum.BIN_5300);

      LOGGER.debug("UFFN: {}, CPLD Version: {}, build date:{}", uffn, version, buildDate);
    }

    // False when UffnFormat rejects the string, so the caller moves on to the next match.
    return cpldInfoOpt.isPresent();
  }

  private static int getCdbSize(byte[] data, int cdbStartIndex) {
    byte[] cdbSizeBytes = Arrays.copyOfRange(data, (cdbStartIndex + 12), (cdbStartIndex + 16));

    return readUnsignedInt(cdbSizeBytes);
  }

  private static boolean isValidCdbChecksum(
      byte[] data,
      int cdbStartIndex,
      int cdbSize,
      CpldFwFileMetaData cpldFwVersion
  ) {
    int cdbChecksumIndex = cdbStartIndex + 4;

    try {
      // The CRC covers block header bytes 4-15 plus the body: for cdbSize 100 it reads 112 bytes
      // from cdbStart+4 up to cdbStart+116.
      long checksumValue = getCrc32From(data, cdbChecksumIndex, cdbSize + 12);
      byte[] cdbChecksumByte = Arrays.copyOfRange(data, cdbStartIndex, (cdbStartIndex + 4));
      // readUnsignedInt keeps only the low 32 bits as a signed int, so stored values of 0x80000000
      // or more come back negative; the mask restores the unsigned range that CRC32.getValue
      // returns.
      long cdbChecksumValue = (long) readUnsignedInt(cdbChecksumByte) & 0xFFFFFFFFL;

      return checksumValue == cdbChecksumValue;
    } catch (ArrayIndexOutOfBoundsException e) {
      cpldFwVersion.addError(FwParserPatternEnum.BIN_5300, e.getMessage());
      return false;
    }
  }

  private static long getCrc32From(byte[] data, int startIndex, int size) {
    Checksum crc32 = new CRC32();
    crc32.update(data, startIndex, size);

    return crc32.getValue();
  }

  private static String getUffn(
      byte[] data,
      int cdbSize,
      int cdbValueStartIndex
  ) {
    byte[] cdbBytes = Arrays.copyOfRange(data, cdbValueStartIndex, (cdbValueStartIndex + cdbSize));
    int position = 0;
    boolean hasNext;
    do {
      CdbFormat cdb = new CdbFormat(position, cdbBytes);
      String cdbKey = cdb.getKey();
      Optional<String> cdbValue = cdb.getStrValue();

      // key is null when the entry at position has no string tag, hence the null check.
      if (cdbKey != null && cdbKey.equals(UFFN_FILE_NAME_KEY) && cdbValue.isPresent()) {
        return cdbValue.get();
      } else {
        position = cdb.getNextIndex();
        hasNext = cdb.hasNext();
      }
    } while (hasNext && position < cdbBytes.length);

    // Reached when an entry ends the chain or the body runs out without the key.
    return "";
  }

  private static int readUnsignedInt(byte[] bytes) {
    // Signum 1 makes BigInteger treat the bytes as an unsigned big-endian magnitude.
    return new BigInteger(1, bytes).intValue();
  }

  /**
   * Parses one key/value entry of the block body at startIndex on construction. nextIndex is where
   * the following entry begins, or TERMINATE when the entry lacks a string tag or a number-tagged
   * value; in those cases key or value stays null.
   */
  static class CdbFormat {

    private static final int TERMINATE = -1;

    private final int startIndex;
    private final byte[] cdbBytes;

    private X690DataTypeEnum dataType;
    private String key;
    private String strValue;

    private int nextIndex;

    public CdbFormat(int startIndex, byte[] cdbBytes) {
      this.startIndex = startIndex;
      // Each entry holds its own copy of the whole body.
      this.cdbBytes = cdbBytes.clone();

      this.parse();
    }

    public X690DataTypeEnum getDataType() {
      return dataType;
    }

    public String getKey() {
      return key;
    }

    public Optional<String> getStrValue() {
      return Optional.ofNullable(strValue);
    }

    public int getNextIndex() {
      return nextIndex;
    }

    public boolean hasNext() {
      return nextIndex != TERMINATE;
    }

    private void parse() {
      int currentIndex = startIndex;
      byte keyDataTypeByte = cdbBytes[currentIndex];
      dataType = X690DataTypeEnum.getType(keyDataTypeByte);
      if (dataType != X690DataTypeEnum.IA5STRING) {
        nextIndex = TERMINATE;
        return;
      }

      // Layout: tag byte, key length byte, then the key bytes.
      int keySizeIndex = ++currentIndex;
      int keyStartIndex = ++currentIndex;
      int keySizeValue = getDataSize(keySizeIndex);
      key = getString(keyStartIndex, keySizeValue);

      currentIndex = keyStartIndex + keySizeValue;
      byte valueDataTypeByte = cdbBytes[currentIndex];
      X690DataTypeEnum valueDateType = X690DataTypeEnum.getType(valueDataTypeByte);
      if (valueDateType != X690DataTypeEnum.NUMBER) {
        nextIndex = TERMINATE;
        return;
      }

      // After the 0x02 tag comes a byte giving how many bytes hold the value length, then those
      // length bytes.
      int valueSizeIndex = ++currentIndex;
      int valueSizeDateByteSize = getDataSize(valueSizeIndex);
      int valueSizeStartIndex = ++currentIndex;
      int valueSizeEndIndex = valueSizeStartIndex + valueSizeDateByteSize;

      byte[] valueSizeByte = Arrays.copyOfRange(cdbBytes, valueSizeStartIndex, valueSizeEndIndex);
      int valueDataSize = readUnsignedInt(valueSizeByte);
      // The value starts one byte after the first length byte. With a 9-byte key and a one-byte
      // length field: tag at 0, key length at 1, key at 2-10, value tag at 11, count 1 at 12,
      // length 20 at 13, value at 14-33, nextIndex 34.
      currentIndex = ++currentIndex;
      int valueStartIndex = currentIndex;
      // Widening to long stops the sum from overflowing, and clamping to the body length truncates
      // a value whose length runs past the end.
      int valueEndIndex = (int) Math.min((long) valueStartIndex + valueDataSize, cdbBytes.length);
      byte[] valueBytes = Arrays.copyOfRange(cdbBytes, valueStartIndex, valueEndIndex);

      strValue = new String(valueBytes, StandardCharsets.US_ASCII).trim();
      nextIndex = valueEndIndex;
    }

    private int getDataSize(int sizeIndex) {
      return cdbBytes[sizeIndex] & 0xFF;
    }

    private String getString(int startIndex, int endLength) {
      int keyEndIndex = startIndex + endLength;
      byte[] dataByte = Arrays.copyOfRange(cdbBytes, startIndex, keyEndIndex);

      return new String(dataByte, StandardCharsets.US_ASCII).trim();
    }
  }

  enum X690DataTypeEnum {
    UNKNOWN((byte) 0xFF),
    IA5STRING((byte) 0x16),
    NUMBER((byte) 0x02);

    private final byte hex;

    X690DataTypeEnum(byte hex) {
      this.hex = hex;
    }

    public byte getByte() {
      return hex;
    }

    /**
     * Only 0x02 and 0x16 are recognised; any other byte, including 0xFF, maps to UNKNOWN.
     */
    public static X690DataTypeEnum getType(byte hex) {

      X690DataTypeEnum xdte;

      switch (hex) {
        case 0x02:
          xdte = NUMBER;
          break;
        case 0x16:
          xdte = IA5STRING;
          break;
        default:
          xdte = UNKNOWN;
      }

      return xdte;
    }

  }

}
