package com.velvera.ssm.bmc.sel;

import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.SelConfigItem;

import java.util.Map;
import java.util.Set;

/**
 * Severity Searcher, a common util used to retrieve events from severity maps.
 */
public final class SeveritySearcher {

  private static final String PREFIX_EVENT_TYPE_TOKEN = "@";

  private static final String OEM_EVENT_TYPE_72 = PREFIX_EVENT_TYPE_TOKEN + "72";


  private static final String OEM_EVENT_TYPE_71 = PREFIX_EVENT_TYPE_TOKEN + "71";

  // CLI sel readingSensor type
  private static final Set<String> READING_SENSOR_TYPES = Set.of("01", "02", "03", "04");

  private static final Set<String> GROUP_SENSOR_WITH_EVENT_TYPE_71_SENSOR_TYPES = Set.of("04", "0A", "0C", "26");

  private static final byte SENSOR_TYPE_NVME = (byte) 0xd1;

  private SeveritySearcher() {

  }

  /**
   * get severity data of one sel record from severity map.
   *
   * @param severityMap  severity config map
   * @param selRecord sel record
   * @return severity, can be null.
   */
  public static SeverityEnum searchSeverity(Map<String, Object> severityMap, SELRecord selRecord) {
    // The map leaf is either the ALL marker, which derives severity from the threshold offset, or
    // a config item. Any other leaf type throws.
    Object child = SeveritySearcher.searchObject(severityMap, selRecord, true);
    if (child == null) {
      return null;
    }

    if (SeverityEnum.ALL.equals(child)) {
      return refineSeverity(selRecord);
    }

    if (child instanceof SelConfigItem) {
      return refineSeverity((SelConfigItem) child, selRecord);
    }

    throw new UnhandledException("Invalid object: " + child);
  }

  public static boolean checkSupportWithEventId(Map<String, Object> severityMap, String eventId) {
    return severityMap.get(eventId) != null;
  }

  /**
   * refine severity getting from severity map
   *
   * @param selConfigItem  sel config item
   * @param selRecord sel record
   * @return severity
   */
  private static SeverityEnum refineSeverity(SelConfigItem selConfigItem, SELRecord selRecord) {
    SeverityEnum severity = SeverityEnum.parse(selConfigItem.getSeverity());

    if (SeverityEnum.ALL.equals(severity)) {
      return refineSeverity(selRecord);
    }

    return severity;
  }

  /**
   * decide the severity of a threshold selRecord by its event data 1
   *
   * @param selRecord sel record
   * @return severity
   */
  private static SeverityEnum refineSeverity(SELRecord selRecord) {
    if (selRecord.getEventType() != 1) {
      return null;
    }

    // Only the low nibble, the threshold offset, is used. Offset 06h and 0Dh to 0Fh have no
    // severity and give null.
    int e1 = selRecord.getEventData1() & 0x0F;
    switch (e1) {
      case 0x00:
      case 0x01:
      case 0x07:
      case 0x08:
        return SeverityEnum.WARNING;
      case 0x02:
      case 0x03:
      case 0x09:
      case 0x0A:
        return SeverityEnum.CRITICAL;
      case 0x04:
      case 0x05:
      case 0x0B:
      case 0x0C:
        return SeverityEnum.ERROR;
      default:// 0x06:
        return null;
    }
  }

  /**
   * group sensortype check
   *
   * @param eventTypeStr    event type str
   * @param sensorTypeStr   sensor type str
   * @return true: yes, false: no
   */
  private static boolean isGroupSensorType(String eventTypeStr, String sensorTypeStr) {
    // CLI sel readingSensor (Group Sensor)
    return (OEM_EVENT_TYPE_72.equals(eventTypeStr) && READING_SENSOR_TYPES.contains(sensorTypeStr))
        || (OEM_EVENT_TYPE_71.equals(eventTypeStr) && GROUP_SENSOR_WITH_EVENT_TYPE_71_SENSOR_TYPES.contains(sensorTypeStr));
  }

  /**
   * new NVMe sel records are looked up in the old severity map,
   * so they need to be converted to the old sel record
   *
   * @param selRecord sel record
   * @return new NVMe sel record or not
   */
  private static boolean isNewNvmeSensor(SELRecord selRecord) {
    if (selRecord.getSensorType() != SENSOR_TYPE_NVME) {
      return false;
    }

    byte eventData1 = selRecord.getEventData1();
    // Signed comparison still works because B0h to B7h do not cross the sign boundary (-80 to
    // -73).
    return (byte) 0xb0 <= eventData1 && eventData1 <= (byte) 0xb7;
  }

  private static void convertToOldSel(SELRecord selRecord, String[] skipStrToken, int edata1Index) {
    // Clearing bit 4 maps the new code to its old one, e.g. B3h to A3h. This overwrites any masked
    // value already placed in that slot.
    skipStrToken[edata1Index] = ByteUtil.getHexStrWithNo0x((byte)((selRecord.getEventData1()&(~0x10))));
  }

  /**
   * search Object by @-specified key
   * eventTypeStr = @ + event type
   * @param searchMap       cfg map
   * @param eventTypeStr    event type str
   * @param sensorTypeStr   sensor type str
   * @return true:exist event type, false: not exist
   */
  private static boolean isContainEventType( Map<String, Object> searchMap, String eventTypeStr, String sensorTypeStr){

    Object child = searchMap.get(eventTypeStr);
    if (child == null) {
      return false;
    }
    // Entries under an "@" event-type key must be maps, or this cast fails.
    return ((Map<?, ?>) child).containsKey(sensorTypeStr);
  }

  /**
   * build the path to get the severity object.
   * @param searchMap search Map
   * @param selRecord sel record
   * @return search path
   */
  private static String[] buildSearchPath(Map<String, Object> searchMap, SELRecord selRecord) {
    byte eventType = selRecord.getEventType();
    String eventTypeStr = ByteUtil.getHexStrWithNo0x(eventType);
    String sensorTypeStr = ByteUtil.getHexStrWithNo0x(selRecord.getSensorType());
    String eventTypeKey = PREFIX_EVENT_TYPE_TOKEN + eventTypeStr;
    int edata1Index = 0;
    String[] skipStrToken;
    String eventId = extractEventId(selRecord);
    boolean isIncludeEventId = !StringUtil.isEmpty(eventId);

    if (isIncludeEventId) {
      skipStrToken = new String[] {eventId};
    } else if (isGroupSensorType(eventTypeKey, sensorTypeStr) || isContainEventType(searchMap, eventTypeKey, sensorTypeStr)) {
      skipStrToken = new String[] {eventTypeKey, sensorTypeStr,
              ByteUtil.getHexStrWithNo0x(selRecord.getEventData1()),
              ByteUtil.getHexStrWithNo0x(selRecord.getEventData2()),
              ByteUtil.getHexStrWithNo0x(selRecord.getEventData3())};
      edata1Index = 2;
    } else {
      skipStrToken = new String[] {sensorTypeStr,
              ByteUtil.getHexStrWithNo0x(selRecord.getEventData1()),
              ByteUtil.getHexStrWithNo0x(selRecord.getEventData2()),
              ByteUtil.getHexStrWithNo0x(selRecord.getEventData3())};
      edata1Index = 1;
    }
    // Masking keeps only the data1 offset nibble, e.g. 57h becomes 07h, so one entry covers all
    // values of the upper bits.
    if (!isIncludeEventId && needToMask(selRecord)) {
      skipStrToken[edata1Index] = ByteUtil.getHexStrWithNo0x((byte) (selRecord.getEventData1() & 0x0F));
    }
    if (!isIncludeEventId && isNewNvmeSensor(selRecord)) {
      convertToOldSel(selRecord, skipStrToken, edata1Index);
    }
    return skipStrToken;
  }

  private static String extractEventId(SELRecord selRecord) {
    if (selRecord instanceof SELRecordBean) {
      return ((SELRecordBean) selRecord).getEventID();
    }

    return null;
  }

  /**
   * search Object
   * @param searchMap       cfg map
   * @param selRecord       sel record
   * @param override        whether to set the sensor type key on the record
   * @return found object, can be null.
   */
  public static Object searchObject(Map<String, Object> searchMap, SELRecord selRecord, boolean override) {
    String[] skipStrToken = buildSearchPath(searchMap, selRecord);

    Map<String, Object> tempMap = searchMap;
    StringBuilder key = new StringBuilder();
    for (String token : skipStrToken) {
      boolean useGeneric = false;
      Object child = tempMap.get(token);
      if (child == null) {
        useGeneric = true;
        child = tempMap.get("*");
      }

      if (child == null) {
        return null;
      }

      if (key.length() != 0) {
        key.append("_");
      }
      // The key records "*" where the generic branch was taken, so it names the config entry
      // rather than the raw record bytes.
      key.append(useGeneric ? "*" : token);

      if (child instanceof Map) {
        tempMap = (Map<String, Object>) child;
        continue;
      }

      if (override && selRecord instanceof SELRecordBean) {
        setupSensorTypeKey((SELRecordBean) selRecord, child, key);
      }
      return child;
    }

    return null;
  }

  /**
   * When the config item has an event id, the key is rebuilt from the record as "sensor_d1_d2_d3"
   * instead of the walked path.
   */
  private static void setupSensorTypeKey(SELRecordBean selRecordBean, Object mapChild, StringBuilder sensorKey) {
    if (mapChild instanceof SelConfigItem) {
      SelConfigItem configItem = (SelConfigItem) mapChild;
      String eventId = configItem.getEventId();
      if (!StringUtil.isEmpty(eventId)) {
        String sensorTypeKey = extractSensorTypeKey(selRecordBean);
        selRecordBean.setSensorTypeKey(sensorTypeKey);
        return;
      }
    }

    selRecordBean.setSensorTypeKey(sensorKey.toString());
  }

  private static String extractSensorTypeKey(SELRecordBean selRecordBean) {
    String sensorType = ByteUtil.getHexStrWithNo0x(selRecordBean.getSensorType());
    String eventData1 = ByteUtil.getHexStrWithNo0x(selRecordBean.getEventData1());
    String eventData2 = ByteUtil.getHexStrWithNo0x(selRecordBean.getEventData2());
    String eventData3 = ByteUtil.getHexStrWithNo0x(selRecordBean.getEventData3());

    return sensorType + "_" + eventData1 + "_" + eventData2 + "_" + eventData3;
  }


  /**
   * Branch order decides the result; the first matching branch wins.
   */
  private static boolean needToMask(SELRecord selRecord) {

    boolean use_edata2, use_edata3;

    if (selRecord.getEventType() == (byte) 0x71 &&
            (selRecord.getSensorType() >= 0x01 && selRecord.getSensorType() <= 0x0F ||
            selRecord.getSensorType() == 0x26)) {
      // Mask behavior does not apply to event type 71h and sensor type 01h through 0Fh and 26h

      return false;

    } else if (selRecord.getEventType() == (byte) 0x72) {

      // Mask behavior does not apply to event type 72h
      return false;
    } else if (selRecord.getSensorType() == (byte) 0xC8) {

      return true;
    } else if (selRecord.getSensorType() == (byte) 0xCC) {

      return false;
    } else if (selRecord.getSensorType() == (byte) 0xEA) {

      return false;
    } else if (selRecord.getEventType() == (byte) 0x71 && selRecord.getSensorType() == 0x0C) {

      // Event type 71 - ECC sensor no need to mask
      return false;
    } else if (((selRecord.getSensorType()) & 0xFF) <= 0xC0 && selRecord.getSensorType() != 0x0F) {

      // Standard sensor types up to C0h, except 0Fh, are always masked.
      return true;
    } else if (selRecord.getSensorType() == (byte) 0xC4 &&
            isNeedToMaskAocStorage(selRecord.getEventData1())) {
      return true;
    } else if (selRecord.getSensorType() == (byte) 0xc5) {
      return false;
    }

    // Data1 bits 7:6 of 10b or 11b mean data2 carries information, and bits 5:4 of 10b or 11b mean
    // the same for data3. In either case the full data1 is kept.
    int mask = (int) selRecord.getEventData1() & 0xC0;
    use_edata2 = mask == 0xC0 || mask == 0x80;
    if (use_edata2){
      return false;
    }

    mask = (int) selRecord.getEventData1() & 0x30;
    use_edata3 = mask == 0x30 || mask == 0x20;
    if (use_edata3) {
      return false;
    }

    return true;

  }

  /**
   * The byte is widened with its sign, so the bounds are also compared as signed values: 81h to
   * A8h is -127 to -88.
   */
  private static boolean isNeedToMaskAocStorage(int eventData1) {

    return ((byte) 0x81 <= eventData1 && eventData1 <= (byte) 0xA8)
            || eventData1 == (byte) 0xB2;
  }
}
