package com.velvera.ssm.bmc.dmi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.map.MultiKeyMap;

/**
 * This is enum of dmi formatted data.
 */
public enum DmiItemEnum {

  /**
   * BIOS Information
   */
  BIVS("[BIOS Information]", "Version", "{BIVS}"),
  BIBD("[BIOS Information]", "Build Date", "{BIBD}"),

  /**
   * System Information
   */
  SYMF("[System]", "Manufacturer", "{SYMF}"),
  SYPD("[System]", "Product", "{SYPD}"),
  SYVS("[System]", "Version", "{SYVS}"),
  SYSN("[System]", "Serial Number", "{SYSN}"),
  /**
   * UUID has no byte length, so it overrides isValidValue and accepts only the 8-4-4-4-12
   * hyphenated hex form. The ^ and $ anchors make find() match the whole value.
   */
  SYUU("[System]", "UUID", "{SYUU}", false) {
    //format requirement: 8:4:4:4:12
    String patternStr = "^[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}$";
    @Override
    public boolean isValidValue(String value) {
      Pattern uuidPattern = Pattern.compile(patternStr);
      Matcher matcher = uuidPattern.matcher(value);
      return matcher.find();
    }
  },

  SYKN("[System]", "SKU Number", "{SYKN}"),
  SYFM("[System]", "Family", "{SYFM}"),

  /*
   * BaseBoard Information
   */
  BBMF("[Base Board]", "Manufacturer", "{BBMF}"),
  BBPD("[Base Board]", "Product", "{BBPD}"),
  BBVS("[Base Board]", "Version", "{BBVS}"),
  BBSN("[Base Board]", "Serial Number", "{BBSN}"),
  BBAT("[Base Board]", "Asset Tag", "{BBAT}"),

  /**
   * Chassis Information
   */
  CHMF("[Chassis]", "Manufacturer", "{CHMF}"),
  /**
   * Hex-checked field: at most 1 byte, so up to 2 hex digits.
   */
  CHTY("[Chassis]", "Type", "{CHTY}", false, 1),
  CHVS("[Chassis]", "Version", "{CHVS}"),
  CHSN("[Chassis]", "Serial Number", "{CHSN}"),
  CHTN("[Chassis]", "Tag Number", "{CHTN}"),
  /**
   * At most 4 bytes, so up to 8 hex digits.
   */
  CHOD("[Chassis]", "OEM-Defined Value", "{CHOD}", false, 4),

  /**
   * OEM String
   */
  OES1("[OEM String]", "OEM String 1", "{OES1}"),
  OES2("[OEM String]", "OEM String 2", "{OES2}"),

  /**
   * System Configuration Options
   */
  SCOP("[System Configuration Options]", "Option", "{SCOP}"),

  /**
   * System Power Supply (#)
   */
  PSUG("[System Power Supply (%d)]", "Unit Group", "{PS(%d)UG}", false, 1),
  /**
   * Power supply categories and short names hold a %d that is filled with the supply's group
   * number.
   */
  PSLC("[System Power Supply (%d)]", "Location", "{PS(%d)LC}"),
  PSDN("[System Power Supply (%d)]", "Device Name", "{PS(%d)DN}"),
  PSMF("[System Power Supply (%d)]", "Manufacturer", "{PS(%d)MF}"),
  PSSN("[System Power Supply (%d)]", "Serial Number", "{PS(%d)SN}"),
  PSTN("[System Power Supply (%d)]", "Asset Tag Number", "{PS(%d)TN}"),
  PSPT("[System Power Supply (%d)]", "Model Part Number", "{PS(%d)PT}"),
  PSRL("[System Power Supply (%d)]", "Revision Level", "{PS(%d)RL}"),
  /**
   * At most 2 bytes, so up to 4 hex digits.
   */
  PSMC("[System Power Supply (%d)]", "Max Power Capacity", "{PS(%d)MC}",
      false, 2),
  PSCR("[System Power Supply (%d)]", "Characteristics", "{PS(%d)CR}",
      false, 2),
  PSIV("[System Power Supply (%d)]", "Input Voltage Probe Handle", "{PS(%d)IV}",
      false, 2),
  PSCD("[System Power Supply (%d)]", "Cooling Device Handle", "{PS(%d)CD}",
      false, 2),
  PSIC("[System Power Supply (%d)]", "Input Current Probe Handle", "{PS(%d)IC}",
      false, 2),

  //USER define DMI_ITEM mapping
  USER_DEFINE("", "", "");

  /**
   * Must equal the power supply category template exactly, because it is the key those items are
   * stored under.
   */
  private static final String PS_CATEGORY_FORMAT = "[System Power Supply (%d)]";
  private final String category;
  private final String label;
  private final String shortName;
  private final Integer valueByteLength;
  private final boolean isString;
  /**
   * Declared before the static block so the map exists when the block fills it.
   */
  private static final HashMap<String, Set<String>> categoryMap =
      new HashMap<>();
  private static final MultiKeyMap<String, DmiItemEnum> dataMap =
      new MultiKeyMap<>();
  /**
   * Matches one digit only, so "[System Power Supply (3)]" resolves to the template.
   */
  private static final Pattern PS_CATEGORY_PATTERN = Pattern
      .compile("^\\[System Power Supply \\((\\d)\\)\\]+$");

  static {
    // USER_DEFINE is left out so its empty category and label are never indexed.
    for (DmiItemEnum item : DmiItemEnum.values()) {
      if (item == USER_DEFINE) {
        continue;
      }
      String category = item.getCategory();
      String label = item.getLabel();

      if (!categoryMap.containsKey(category)) {
        categoryMap.put(category, new HashSet<>());
      }
      categoryMap.get(category).add(label);
      // A repeated category/label pair would replace the earlier entry.
      dataMap.put(category, label, item);

    }
  }

  private String hexPatternStr = "^[0-9A-Fa-f]+$";

  /**
   * generate default tag value
   *
   * @param aCategory category string
   * @param aLabel    label String
   * @param aShortName shortName, use to tag the information
   */
  DmiItemEnum(String aCategory, String aLabel, String aShortName) {
    this(aCategory, aLabel, aShortName, true, null);
  }

  /**
   * generate tag value
   *
   * @param aCategory category string
   * @param aLabel    label String
   * @param aShortName shortName, use to tag the information
   * @param aIsString if need to check hexValue
   */
  DmiItemEnum(String aCategory, String aLabel, String aShortName,
      boolean aIsString) {
    this(aCategory, aLabel, aShortName, aIsString, null);
  }

  /**
   * generate tag value
   *
   * @param aCategory category string
   * @param aLabel    label String
   * @param aShortName shortName, use to tag the information
   * @param aIsString if need to check hexValue
   * @param length  max hex value length
   */
  DmiItemEnum(String aCategory, String aLabel, String aShortName,
      boolean aIsString, Integer length) {
    category = aCategory;
    label = aLabel;
    shortName = aShortName;
    isString = aIsString;
    valueByteLength = length;
  }

  /**
   * String items accept any value. Hex items are checked against valueByteLength, which they need
   * to have set.
   */
  public boolean isValidValue(String value) {
    if (!this.isString) {
      return this.isHexValue(value, valueByteLength);
    }
    return true;
  }

  /**
   * For example, group 2 gives "[System Power Supply (2)]". Categories without %d come back
   * unchanged.
   */
  public String getCategory(byte group) {
    return String.format(this.category, group);
  }

  /**
   * For example, PSMF with group 1 gives "{PS(1)MF}".
   */
  public String getShortName(byte group) {
    return String.format(this.shortName, group);
  }

  public String getCategory() {
    return category;
  }

  public String getLabel() {
    return label;
  }

  /**
   * get parameters name
   *
   * @return String
   */
  public String getShortName() {
    return shortName;
  }

  /**
   * check if this value is not a hex number
   *
   * @return true/false
   */
  public boolean isString() {
    return isString;
  }

  /**
   * return the DmiItemEnum
   *
   * @param aCategory dmi category
   * @param aLabel    dmi label
   * @return DmiItemEnum has the "category" and "label"
   */
  public static DmiItemEnum getDmiItemEnum(String aCategory, String aLabel) {
    // Power supply labels have no USER_DEFINE fallback, so an unknown label returns null.
    if (isPsCategory(aCategory)) {
      return dataMap.get(PS_CATEGORY_FORMAT, aLabel);
    }
    DmiItemEnum dmiItemEnum = dataMap.get(aCategory, aLabel);
    // Any other unknown pair maps to USER_DEFINE, never null.
    return dmiItemEnum == null ? USER_DEFINE : dmiItemEnum;
  }

  /**
   * check if this value is a hex number and it's length is legal
   *
   * @param value      parameter value that need to check
   * @param byteLength max valid byte number
   * @return true/false
   */
  public boolean isHexValue(String value, int byteLength) {
    // With byteLength 2, "1A2B" passes and "1A2B3" fails. An empty value fails because + needs at
    // least one digit.
    Pattern hexPattern = Pattern.compile(hexPatternStr);
    Matcher matcher = hexPattern.matcher(value);
    //each byte uses 2 hex digits
    return matcher.find() && value.length() <= byteLength * 2;
  }

  /**
   * Returns null for a category that has no items.
   */
  public static Set<String> getCategorySet(String category) {
    return isPsCategory(category) ?
        categoryMap.get(PS_CATEGORY_FORMAT) : categoryMap.get(category);
  }

  private static boolean isPsCategory(String category) {
    Matcher matcher = PS_CATEGORY_PATTERN.matcher(category);
    return matcher.find() && matcher.groupCount() == 1;
  }
}
