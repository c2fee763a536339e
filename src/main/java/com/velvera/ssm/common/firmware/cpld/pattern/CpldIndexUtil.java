package com.velvera.ssm.common.firmware.cpld.pattern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CpldIndexUtil {

  private CpldIndexUtil() {}

  public static final int WORD_BYTE_SIZE = 2;

  /**
   * Offset from a pattern match of the byte giving the header length in 2-byte words.
   */
  public static final int SIZE_INDEX = 5;

  /**
   * Returns a list of all index of bin content start index of pattern in the source.
   * @param data Bytes of bin content.
   * @param patternBytes Bytes of pattern.
   * @return A list if index.
   */
  public static List<Integer> indexOfAll(byte[] data, byte[] patternBytes) {
    List<Integer> indices = new ArrayList<>();
    // An empty pattern yields no matches instead of one at every position.
    if (patternBytes.length == 0) {
      return indices;
    }

    if (data.length < patternBytes.length) {
      return indices;
    }

    // only start positions where the whole pattern fits into the data
    for (int index = 0; index <= data.length - patternBytes.length; index++) {
      // Matches may overlap, because every start position is tested on its own.
      if (checkIndex(index, data, patternBytes)) {
        indices.add(index);
      }
    }

    return indices;

  }

  private static boolean checkIndex(
      int start,
      byte[] data,
      byte[] pattern
  ) {

    for (int i = 0; i < pattern.length; i++) {
      if (!isMatchByte(data[start + i], pattern[i])) {
        return false;
      }
    }

    return true;

  }

  private static boolean isMatchByte(byte bin, byte pattern) {
    return bin == pattern;
  }

  /**
   * Get check sum for bin.
   * @param data Bytes of bin content.
   * @param index Start index of bin content.
   * @param size Check sum size.
   * @return TRUE if check sum pass.
   */
  public static boolean checksum(byte[] data, Integer index, int size) {
    // checksum content
    byte[] formatByte = Arrays.copyOfRange(data, index, index + size);

    // Sums big-endian 16-bit words and passes when they add to a multiple of 0x10000, e.g. 0x1234
    // + 0xEDCC = 0x10000 -> 0. A size of zero passes.
    int checksum = 0;
    for (int i = 0; i < formatByte.length; i = i+2) {
      byte high = formatByte[i];
      byte low = formatByte[i + 1];
      int value = convert2BytesToInt(high, low);
      checksum += value;
      // Masking drops the carry and keeps the sum below 0x10000, so the int never overflows.
      if (checksum > 0xFFFF) {
        checksum = checksum & 0xFFFF;
      }
    }

    return checksum == 0;
  }


  private static int convert2BytesToInt(byte high, byte low) {
    return (high & 0xFF) << 8 | (low & 0xFF);
  }
}
