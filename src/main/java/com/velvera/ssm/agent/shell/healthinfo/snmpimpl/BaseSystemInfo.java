package com.velvera.ssm.agent.shell.healthinfo.snmpimpl;

import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.dao.systeminfo.internal.SystemInfoTask;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Base for table plugins. Subclasses name the sysinfo element, the table OID, the
 * JSON-key-to-column map, the column types, and the key whose column carries the row index.
 */
abstract class BaseSystemInfo implements ISNMPPlugin {

    private SysInfoNameEnum mSysInfoNameEnum;
    private JSONArray mDeviceInfo = null;
    private String mOIDTable;
    private LinkedHashMap<String, String> mKeyOid;
    private LinkedHashMap<String, String> mKeyType;

    protected void setDeviceInfo(JSONArray aDeviceInfo) {
        mDeviceInfo = aDeviceInfo;
    }

    @Override
    public String dumpSNMPMessage() {
        mSysInfoNameEnum = getSysInfoNameEnum();
        // Device data is fetched once and kept for later dumps, and data set through setDeviceInfo
        // skips the query. A null lookup result is stored as null, and the loop below then treats
        // it as an empty array.
        if (null == mDeviceInfo) {
            mDeviceInfo = getDeviceBySystemInfo(mSysInfoNameEnum);
        }
        mOIDTable = getOIDTable();
        mKeyOid = getKeyOID();
        mKeyType = getKeyType();
        String uniqueKey = getUniqueKey();

        int i = 0;
        StringBuffer snmpMsg = new StringBuffer();
        Object value;
        for (Object object : (null == mDeviceInfo ? new JSONArray() : mDeviceInfo)) {
            JSONObject o = (JSONObject) object;
            // Rows are emitted in map insertion order here; the final sort decides the output
            // order.
            for (Map.Entry<String, String> entry : mKeyOid.entrySet()) {
                value = o.get(entry.getKey());
                String type = "string";
                if (null != mKeyType.get(entry.getKey())) {
                    type = mKeyType.get(entry.getKey());
                }
                String cValue = null;
                if (value != null) {
                    // The registered-trademark sign is removed from every value.
                    cValue = value.toString().replaceAll("\u00ae", "");
                }
                if (null != o.get(entry.getKey()) && o.get(entry.getKey()).toString().length() > 0) {
                    snmpMsg.append(
                            mOIDTable + ".1." + entry.getValue() + "." + (i + 1) + "," + type + "," + cValue + "\n");
                }

                // Adds the index row for the unique key, numbered from 1. For example, the third
                // device with key column "1" gives "<table>.1.1.3,integer,3". It is added even
                // when a value row for the same key was written above.
                if (entry.getKey().equals(uniqueKey)) {
                    snmpMsg.append(mOIDTable + ".1." + entry.getValue() + "." + (i + 1) + "," + type + ","
                            + (i + 1) + "\n");
                }
            }
            i++;
        }
        return OidUtil.toSortedSNMPMessage(snmpMsg.toString());
    }


    private JSONArray getDeviceBySystemInfo(SysInfoNameEnum aSysInfoNameEnum) {
        // get device information from SysInfo.
        SystemInfoTask allSystemInfo = new SystemInfoTask();
        JSONArray arr = null;
        try {
            String str = allSystemInfo.getSystemInfoByElementValue(aSysInfoNameEnum);
            arr = (JSONArray) JSONValue.parse(str);
        } catch (Exception e) {
            // Any failure in the query, the parse, or the cast to JSONArray yields null.
            return null;
        }
        return arr;
    }

    /**
     * Gets key oid.
     *
     * @return the key oid
     */
    abstract public LinkedHashMap<String, String> getKeyOID();

    /**
     * Gets key type.
     *
     * @return the key type (string/integer)
     */
    abstract public LinkedHashMap<String, String> getKeyType();

    /**
     * Gets sys info name enum.
     *
     * @return the sys info name enum
     */
    abstract public SysInfoNameEnum getSysInfoNameEnum();

    /**
     * Gets oid table.
     *
     * @return the oid table
     */
    abstract public String getOIDTable();

    /**
     * Gets unique key.
     *
     * @return the unique key
     */
    abstract public String getUniqueKey();

}
