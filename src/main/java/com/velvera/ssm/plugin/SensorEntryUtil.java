/*
 * Builds Jackson nodes with "type", "severity" and usually "value" fields to report sensor
 * readings or BMC conditions. Most helpers wrap one such object in a new one-element array.
 * addSensorBean instead appends a converted bean to the caller's array.
 */
package com.velvera.ssm.plugin;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.ipmi.SensorBean;

public class SensorEntryUtil {

  public static ArrayNode getIgnoredExceptionEntry(String msg) {
    ArrayNode jArr = JacksonUtil.createArrayNode();
    ObjectNode entries = JacksonUtil.createObjectNode();
    entries.put("type", "BMC.IgnoredException");
    entries.put("severity", "CRITICAL");
    entries.put("value", msg);
    jArr.add(entries);
    return jArr;
  }

  /**
   * Unlike the ignored-exception entry, this one carries no "value" field.
   */
  public static ArrayNode getBMCisDeadEntry() {
    ArrayNode jArr = JacksonUtil.createArrayNode();
    ObjectNode entries = JacksonUtil.createObjectNode();
    entries.put("type", "BMC.Disconnection");
    entries.put("severity", "ERROR");
    jArr.add(entries);
    return jArr;
  }

  /**
   * Shares its type with getIgnoredExceptionEntry but uses WARNING severity and has no "value".
   */
  public static ArrayNode getSensorNotReadyEntry() {
    ArrayNode jArr = JacksonUtil.createArrayNode();
    ObjectNode entries = JacksonUtil.createObjectNode();
    entries.put("type", "BMC.IgnoredException");
    entries.put("severity", "WARNING");
    jArr.add(entries);
    return jArr;
  }

  public static void addSensorBean(ArrayNode entries, SensorBean sb) {
    entries.add(convert(sb));
  }

  /**
   * "type" holds the runtime class's fully qualified name, so a subclass reports its own name.
   * "value" is the whole bean converted to a tree by Jackson. A null severity throws
   * NullPointerException.
   */
  public static ObjectNode convert(SensorBean sb) {
    ObjectNode entry = JacksonUtil.createObjectNode();
    entry.put("type", sb.getClass().getName());
    entry.put("severity", sb.getSeverity().getName());
    entry.set("value", JacksonUtil.valueToTree(sb));
    return entry;
  }

  /**
   * Jackson's put with a null string stores a JSON null, so null arguments still produce all three
   * fields.
   */
  public static ArrayNode genEntryData(String type, String severity, String value) {
    ArrayNode jArr = JacksonUtil.createArrayNode();
    ObjectNode entries = JacksonUtil.createObjectNode();
    entries.put("type", type);
    entries.put("severity", severity);
    entries.put("value", value);
    jArr.add(entries);
    return jArr;
  }
}
