/*
 * Builds SNMP rows for baseboard records, which arrive as a JSON array from SystemInfoTask or are
 * supplied beforehand through setDeviceInfo. dumpSNMPMessage numbers the records from 1 in array
 * order. For each record it walks the fixed key-to-OID map and emits
 * "table.1.oid.index,type,value" rows through appendSnmp: one for each non-empty field, CPLD
 * versions taken from the record's "Component Info" text, and an index row for baseBoardIndex. The
 * accumulated rows are then sorted by OidUtil.toSortedSNMPMessage.
 */
package com.velvera.ssm.agent.shell.healthinfo.snmpimpl;

import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.dao.systeminfo.internal.SystemInfoTask;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.util.BaseboardComponentUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The type BaseboardImp.
 */
public class BaseboardImp implements ISNMPPlugin {
    /**
     * Maps the two CPLD keys to the names looked up in the version map that BaseboardComponentUtil
     * builds from a record's "Component Info" text; Map.of makes the map immutable.
     */
    private static final Map<String, String> KEY_TO_COMPONENT_MAP = Map.of(
        "baseboardCpld1Version", "Motherboard_CPLD_1",
        "baseboardCpld2Version", "Motherboard_CPLD_2"
    );
    /**
     * Filled on the first dump when null and kept afterwards, so later dumps reuse the same
     * records without querying again.
     */
    private JSONArray mDeviceInfo;

    /**
     * Sets device info.
     *
     * @param aDeviceInfo the a device info
     */
    public void setDeviceInfo(final JSONArray aDeviceInfo) {
        mDeviceInfo = aDeviceInfo;
    }

    @Override
    public String dumpSNMPMessage() {
        SysInfoNameEnum mSysInfoNameEnum = getSysInfoNameEnum();
        if (null == mDeviceInfo) {
            mDeviceInfo = getDeviceBySystemInfo(mSysInfoNameEnum);
        }
        String mOIDTable = getOIDTable();
        LinkedHashMap<String, String> mKeyOid = getKeyOID();
        LinkedHashMap<String, String> mKeyType = getKeyType();
        String uniqueKey = getUniqueKey();

        int i = 0;
        StringBuffer snmpMsg = new StringBuffer();
        Object value;
        for (Object object : mDeviceInfo) {
            // Each array element must be a JSON object; any other element fails this cast with
            // ClassCastException.
            JSONObject o = (JSONObject) object;
            
            Map<String, String> mBComponents = BaseboardComponentUtil.convertComponentsToVersionMap((String) o.get("Component Info"));
            for (Map.Entry<String, String> entry : mKeyOid.entrySet()) {
                String key = entry.getKey();
                String oid = entry.getValue();
                // Keys absent from getKeyType default to "string", so "Serial Number" is sent as a
                // string and baseBoardIndex as an integer.
                String type = mKeyType.getOrDefault(key, "string");

                value = o.get(key);
                // A missing field becomes empty text, which suppresses the generic row below. The
                // registered-trademark sign is stripped, so "Xyz® Board" is sent as "Xyz Board".
                String cValue = value != null ? value.toString().replaceAll("®", "") : "";

                // 先處理MB_CPLD
                if (KEY_TO_COMPONENT_MAP.containsKey(key)) {
                    // The CPLD row comes from the component map, and the generic row below is
                    // still added if the record itself carries a non-empty value under the same
                    // key.
                    String componentKey = KEY_TO_COMPONENT_MAP.get(key);
                    if (mBComponents.containsKey(componentKey)) {
                        String fwVersion = mBComponents.get(componentKey);
                        appendSnmp(snmpMsg, mOIDTable, oid, i + 1, type, fwVersion);
                    }
                }

                if (!cValue.isEmpty()) {
                    appendSnmp(snmpMsg, mOIDTable, oid, i + 1, type, cValue);
                }

                // 最後處理 index（如 baseBoardIndex）
                if (key.equals(uniqueKey)) {
                    appendSnmp(snmpMsg, mOIDTable, oid, i + 1, type, String.valueOf(i + 1));
                }
            }

            // The counter advances once per record, not per emitted row, so the index stays tied
            // to the record's position even when a record yields no rows.
            i++;
        }
        return OidUtil.toSortedSNMPMessage(snmpMsg.toString());
    }

    /**
     * Any failure in the query, the parse, or the cast throws, since the dump loop requires a
     * non-null array.
     */
    private JSONArray getDeviceBySystemInfo(SysInfoNameEnum aSysInfoNameEnum) {
        SystemInfoTask allSystemInfo = new SystemInfoTask();
        JSONArray arr = null;
        try {
            String str = allSystemInfo.getSystemInfoByElementValue(aSysInfoNameEnum);
            // A JSON object instead of an array fails this cast inside the try and is rethrown as
            // IllegalStateException, as query errors are.
            arr = (JSONArray) JSONValue.parse(str);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to read baseboard system info", e);
        }
        // The parser can return null without throwing, for example on the text null, so that case
        // is checked separately.
        if (arr == null) {
            throw new IllegalStateException("Baseboard system info is not a JSON array");
        }
        return arr;
    }

    /**
     * Gets key oid.
     *
     * @return the key oid
     */
    private LinkedHashMap<String, String> getKeyOID() {
        // Maps record field names, some containing spaces as they appear in the JSON, to OID
        // column numbers. Insertion order sets the emission order before sorting, and a new map is
        // built on each call.
        LinkedHashMap<String, String> keys = new LinkedHashMap<String, String>();
        keys.put("baseBoardIndex", "1");
        keys.put("baseBoardChassisIndex", "2");
        keys.put("baseBoardStateCapabilities", "3");
        keys.put("baseBoardStateSettings", "4");
        keys.put("baseBoardStatus", "5");
        keys.put("baseBoardFeatureFlags", "6");
        keys.put("baseBoardType", "7");
        keys.put("baseBoardTypeName", "8");
        keys.put("baseBoardLocationName", "9");
        keys.put("Manufacturer", "10");
        keys.put("Product", "11");
        keys.put("Version", "12");
        keys.put("baseBoardServiceTagName", "13");
        keys.put("baseBoardPiecePartIDName", "14");
        keys.put("Asset Tag", "15");
        keys.put("Serial Number", "16");
        keys.put("baseboardCpld1Version", "17");
        keys.put("baseboardCpld2Version", "18");
        return keys;
    }

    /**
     * Gets key type.
     *
     * @return the key type (string/integer)
     */
    private LinkedHashMap<String, String> getKeyType() {
        LinkedHashMap<String, String> types = new LinkedHashMap<String, String>();
        types.put("baseBoardChassisIndex", "integer");
        types.put("baseBoardIndex", "integer");
        return types;
    }

    /**
     * Gets unique key.
     *
     * @return the unique key
     */
    private String getUniqueKey() {
        return "baseBoardIndex";
    }

    /**
     * Gets oid table.
     *
     * @return the oid table
     */
    private String getOIDTable() {
        return SNMPPluginEnum.BASEBOARD.getOid();
    }

    /**
     * Gets sys info name enum.
     *
     * @return the sys info name enum
     */
    private SysInfoNameEnum getSysInfoNameEnum() {
        return SysInfoNameEnum.baseboard;
    }

    /**
     * For example, oidTable "T", oid "16", index 2, type "string" and value "ABC123" give
     * "T.1.16.2,string,ABC123" followed by a newline.
     */
    private void appendSnmp(StringBuffer sb, String oidTable, String oid, int index, String type, String value) {
        sb.append(oidTable)
          .append(".1.")
          .append(oid)
          .append(".")
          .append(index)
          .append(",")
          .append(type)
          .append(",")
          .append(value)
          .append("\n");
    }
}
