/*
 * Derives grouping keys, problem-or-recovery status, display event text and timestamps from IPMI
 * SEL records. Key building and the problem check first look the record up in the SEL config
 * mapping table through SeveritySearcher, without writing a sensor type key back onto the record.
 * A matching config item whose match type is an event pair switches to pair-specific keys and to a
 * severity-based problem test. Event text comes from GlobalDefine's description string, cut down
 * to its event part and suffixed with '@' and a sensor name when one is available.
 */
package com.velvera.ssm.bmc.sel;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.bmc.utilities.DateUtil;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.SELSeverityProvider;
import com.velvera.ssm.ipmi.SelConfigItem;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CheckSelUtil {

  /**
   * Regex text, used with replaceAll, for a "P" plus one digit plus dash prefix such as "P1-".
   */
  private static final String PROCESSOR_PREFIX_PATTERN = "P[0-9]-";

  /**
   * Regex text for a literal "(CPU" plus one digit plus ")" postfix such as "(CPU2)".
   */
  private static final String CPU_POSTFIX_PATTERN = "\\(CPU[0-9]\\)";

  /**
   * Matches " - Assertion" or " - Deassertion"; the text before it is kept as the event name.
   */
  private static final Pattern ASSERTION_PATTERN = Pattern.compile(" - [DA](ea)?ssertion");

  public static final String EVENT_ID_REGEXP = "(^[A-Za-z]+-\\d+)|(^[A-Za-z]+-)";

  /**
   * With UNICODE_CHARACTER_CLASS, \d also matches non-ASCII digits, and "[A-Za-z]+-" alone is
   * accepted when no digits follow the dash.
   */
  public static final Pattern EVENT_ID_PATTERN = Pattern.compile(EVENT_ID_REGEXP, Pattern.UNICODE_CHARACTER_CLASS);

  private CheckSelUtil() {
    throw new IllegalStateException("Utility class");
  }

  public static String getSELRecordKey(SELRecord selRecord){
    // Masking with 0x7F gives a value from 0 to 127, so a record with bit 7 set is still
    // range-tested by its lower seven bits.
    byte eventType = (byte)(selRecord.getEventType() & 0x7F);
    // threshold and generic discrete event types
    if(1<=eventType && eventType<=12){
      // Only the low nibble of event data 1 is kept, so 0x57 and 0x07 give the same key, e.g.
      // sensor type 01, offset 07, sensor number 30 joined by ':'.
      return ByteUtil.getHexStrWithNo0x(':',
              new byte[]{
                      selRecord.getSensorType(),
                      (byte)(selRecord.getEventData1() & 0xF),
                      selRecord.getSensorNumber()
              });
    } else {
      SelConfigItem selConfigItem = getConfigItem(selRecord);
      // A missing config item, or one that is not an event pair, falls back to the five-byte key
      // without the event type.
      if (isPresent(selConfigItem) && isEventPair(selConfigItem)) {
        return buildEventPairKey(selRecord, selConfigItem);
      }

      return buildKey(selRecord, false);
    }
  }

  private static String buildEventPairKey(SELRecord selRecord, SelConfigItem selConfigItem) {
    // A sensor type key starting with "@" marks config keys that carry the event type as their
    // first byte, so the built key must carry it too.
    boolean isCombinEventType = isSensorTypeKeycontainsEventType(selConfigItem);
    // Recovery records (INFO severity) take their leading bytes from the configured deassert key
    // instead of from the record itself.
    if (isRecoverPairEvent(selConfigItem)) {
      return buildDeassertKey(selRecord, selConfigItem, isCombinEventType);
    }

    return buildKey(selRecord, isCombinEventType);
  }

  private static String buildDeassertKey(SELRecord selRecord, SelConfigItem selConfigItem, boolean isCombinEventType) {
    if (isCombinEventType) {
      // The deassert key is '_'-separated hex with an optional "@"; the first three bytes are
      // event type, sensor type and event data 1, and fewer bytes would throw.
      byte[] deassertBytes = ByteUtil.parseBytesStringToUnboxingBytes(
              '_',
              selConfigItem.getDeassertKey().replace("@", ""));
      byte deassertEventType = deassertBytes[0];
      byte deassertSensorType = deassertBytes[1];
      byte deassertEventData1 = deassertBytes[2];

      // Same layout as buildKey with the event type, but the first three bytes come from config
      // while event data 2, 3 and the sensor number stay the record's own.
      return "@" + ByteUtil.getHexStrWithNo0x(
              ':',
              new byte[]{
                      deassertEventType,
                      deassertSensorType,
                      deassertEventData1,
                      selRecord.getEventData2(),
                      selRecord.getEventData3(),
                      selRecord.getSensorNumber()
              });
    }

    // Without an event type the deassert key must hold at least sensor type and event data 1.
    byte[] deassertBytes = ByteUtil.parseBytesStringToUnboxingBytes('_', selConfigItem.getDeassertKey());
    byte deassertSensorType = deassertBytes[0];
    byte deassertEventData1 = deassertBytes[1];

    return ByteUtil.getHexStrWithNo0x(
            ':',
            new byte[]{
                    deassertSensorType,
                    deassertEventData1,
                    selRecord.getEventData2(),
                    selRecord.getEventData3(),
                    selRecord.getSensorNumber()
            });
  }

  private static String buildKey(SELRecord selRecord, boolean isCombinEventType) {
    if (isCombinEventType) {
      return "@" + ByteUtil.getHexStrWithNo0x(
              ':',
              new byte[]{
                      selRecord.getEventType(),
                      selRecord.getSensorType(),
                      selRecord.getEventData1(),
                      selRecord.getEventData2(),
                      selRecord.getEventData3(),
                      selRecord.getSensorNumber()
              });
    }

    return ByteUtil.getHexStrWithNo0x(
            ':',
            new byte[]{
                    selRecord.getSensorType(),
                    selRecord.getEventData1(),
                    selRecord.getEventData2(),
                    selRecord.getEventData3(),
                    selRecord.getSensorNumber()
            });
  }

  /**
   * For event pairs the configured severity decides; otherwise the event direction bit is compared
   * with the failure value expected for the record's sensor event key.
   */
  public static boolean isProblematicSELRecord(SELRecordBean selRecord) {
    SelConfigItem selConfigItem = getConfigItem(selRecord);
    if (isPresent(selConfigItem) && isEventPair(selConfigItem)) {
      return isProblematicPairEvent(selConfigItem);
    }

    byte eventDir = selRecord.getEventDir();
    int failureValue = 0;
    String key = selRecord.getSensorEventKey();

    if (key.startsWith("2b:06") || key.startsWith("2b:07")
            || key.startsWith("29:02")) {
      // these 3 raw event-types's occurrence is failure, so the event-dir should be 1.
      failureValue = 1;
    }

    // Bit 7 of the event direction is 1 for deassertion; a sign-extended negative byte still
    // yields 1 after & 1. With failureValue 0, only assertions count as problems.
    return (failureValue == (eventDir >> 7 & 1));
  }

  private static boolean isProblematicPairEvent(SelConfigItem selConfigItem) {
    // valueOf throws IllegalArgumentException when the severity text is not an exact constant
    // name.
    return !com.velvera.ssm.common.enums.SeverityEnum.INFO.equals(com.velvera.ssm.common.enums.SeverityEnum.valueOf(selConfigItem.getSeverity()));
  }

  private static boolean isRecoverPairEvent(SelConfigItem selConfigItem) {
    return isEventPair(selConfigItem) && !isProblematicPairEvent(selConfigItem);
  }

  private static boolean isEventPair(SelConfigItem selConfigItem) {
    return SelMatchTypeEnum.EVENT_PAIR == SelMatchTypeEnum.parse(selConfigItem.getMatchType());
  }

  private static boolean isSensorTypeKeycontainsEventType(SelConfigItem selConfigItem) {
    return selConfigItem.getSensorTypeKey().startsWith("@");
  }

  private static SelConfigItem getConfigItem(SELRecord selRecord){
    // Passing false keeps the lookup from setting the record's sensor type key.
    return (SelConfigItem)SeveritySearcher.searchObject(SELSeverityProvider.getFilterProvider().getSelConfigItemMappingTable(), selRecord, false);
  }

  /**
   * Sensor type name of a sel record; all CMM sensor types map to "CMM".
   * @param selRecord sel record
   * @return String
   */
  public static String getSensorType(SELRecord selRecord){
    String sensorStr = GlobalDefine.getSensorType(selRecord.getSensorType()&0xFF, selRecord.getEventData1());
    // Any sensor type name ending in "CMM" is shortened to exactly "CMM".
    if(sensorStr.endsWith("CMM")){
      sensorStr = "CMM";
    }
    return sensorStr;
  }

  public static String fetchSelEventType(SELRecord selRecord, byte[] productID, Supplier<Optional<String>> sdrRecordSupplier, boolean isMultiCPU) {
    // The direction bit and the event type are ORed into one byte, e.g. 0x80 | 0x6F gives 0xEF,
    // for the description lookup.
    byte typeCode = (byte)(selRecord.getEventDir() | selRecord.getEventType());
    byte sType = selRecord.getSensorType();
    byte eData1 = selRecord.getEventData1();
    byte eData2 = selRecord.getEventData2();
    byte eData3 = selRecord.getEventData3();
    byte sensorNumber = selRecord.getSensorNumber();

    String rawEventType = GlobalDefine.getEventType(typeCode, sType, eData1, eData2, eData3, productID, sensorNumber, isMultiCPU);
    if(isECCSensorType(sType)){
      rawEventType = refineECCRawEventType(rawEventType, isMultiCPU);
    }

    // The sensor type is widened with & 0xFF so it compares against unsigned case labels such as
    // 0xC1.
    boolean isSpecialSensorType = isSpecialSensorType(eData1, sType&0xFF);

    StringBuilder eventTypeSB = new StringBuilder();
    Matcher assertionMacher = ASSERTION_PATTERN.matcher(rawEventType);
    if (rawEventType.contains("Event =")) {
      // Seven is the length of "Event =", so only the text after it is kept.
      eventTypeSB.append(rawEventType.substring(rawEventType.indexOf("Event =") + 7));
      if (isSpecialSensorType) {
        // Captures the text between "tion:" and the last '|' and appends it after '@'.
        Matcher matcher = Pattern.compile(".*tion:\\s*(.*)\\s*\\|.*").matcher(rawEventType);
        if (matcher.matches()) {
          eventTypeSB.append("@").append(matcher.group(1));
        }
      }
    } else if (rawEventType.contains("tion:")) {
      // Five is the length of "tion:".
      eventTypeSB.append(rawEventType.substring(rawEventType.indexOf("tion:") + 5));
    } else if (assertionMacher.find()) {
      eventTypeSB.append(rawEventType.substring(0, assertionMacher.start()));
    } else {
      eventTypeSB.append(rawEventType);
    }

    // The supplier is only called for non-special sensor types, and an empty name adds no "@"
    // suffix.
    if (!isSpecialSensorType) {
      Optional<String> sensorNameOpt = sdrRecordSupplier.get();
      if (sensorNameOpt.isPresent() && !sensorNameOpt.get().isEmpty()) {
        eventTypeSB.append("@").append(sensorNameOpt.get());
      }
    }
    // Trimming removes the spaces left after "Event =" or "tion:".
    return eventTypeSB.toString().trim();
  }

  public static String getDisplayTimestampFromSELRecordBean(SELRecordBean selRecord) {
    OEM0x68SetsCommand.NTPSetting ntpSetting = selRecord.getNTPSetting();
    // When NTP is off or unset, the record's four-byte timestamp is formatted instead of the
    // display timestamp.
    if (ntpSetting != null && ntpSetting.isEnable()) {
      byte[] displayTimestamp = selRecord.getDisplayTimestamp();

      return DateUtil.displayTimestampToUTCFormat(displayTimestamp, ntpSetting);
    } else {
      return ByteUtility.fourByteToDateFormat2(selRecord.getTimeStamp());
    }
  }

  /**
   * True only when event data 1 is 0xC0 to 0xC3 and the sensor type is 0xC1, 0xC2, 0xC4 or 0xC5.
   */
  private static boolean isSpecialSensorType(byte eventData1, int typeCode) {
    if (eventData1==(byte)0xC0||eventData1==(byte)0xC1||
            eventData1==(byte)0xC2||eventData1==(byte)0xC3) {
      switch (typeCode) {
        case 0xC1:
        case 0xC2:
        case 0xC4:
        case 0xC5:
          return true;
        default:
          break;
      }
    }

    return false;
  }

  private static boolean isECCSensorType(byte sensorType){
    return sensorType == (byte)0x0C;
  }

  private static String refineECCRawEventType(String rawEventType, boolean isMultiCPU){
    if(!isMultiCPU){
      // Single CPU drops both markers, e.g. "P1-DIMMA1(CPU1)" becomes "DIMMA1".
      return  rawEventType.replaceAll(PROCESSOR_PREFIX_PATTERN, "").replaceAll(CPU_POSTFIX_PATTERN, "");
    }

    String newRawEventType = rawEventType.replaceAll(PROCESSOR_PREFIX_PATTERN, "");
    // With several CPUs, text lacking a "Pn-" prefix is returned unchanged, keeping any "(CPUn)"
    // postfix.
    if(newRawEventType.equals(rawEventType)){
      return newRawEventType;
    }

    // Otherwise the prefix is kept and only the postfix is removed, e.g. "P1-DIMMA1(CPU1)" becomes
    // "P1-DIMMA1".
    return rawEventType.replaceAll(CPU_POSTFIX_PATTERN, "");
  }

  private static boolean isPresent(SelConfigItem selConfigItem) {
    return selConfigItem != null;
  }
}
