/*
 * Collects every inventory category from SysInfoMain and serializes them together as one JSON
 * object, as a TimerTask meant for a java.util.Timer. run builds the combined string and hands it
 * to BeanUtil.writeToXML with ./systeminfo.xml, a path relative to the working directory. Each
 * category becomes an array of key/value objects, stored under its element number written as a
 * string key.
 */
package com.velvera.ssm.dao.systeminfo.internal;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.sysinfo.cli.SysInfoMain;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfoTask extends TimerTask {
    private static Logger logger = LoggerFactory.getLogger(SystemInfoTask.class);

    @Override
    public void run() {
        logger.info("Monitoring Systeminfo, scheduled by Timer");

        String jsonObject = getAllSystemInfo();
        BeanUtil.writeToXML(jsonObject, "./systeminfo.xml");
    }

    public String getAllSystemInfo() {

        ObjectNode allCategories = JacksonUtil.createObjectNode();

        ArrayNode deviceListArray;
        for (SysInfoNameEnum item : SysInfoNameEnum.values()) {
            logger.debug("Getting system info item {} ... ", item.getName());
            try {
                // A category that throws is logged and left out of the result, so the remaining
                // categories are still collected.
                deviceListArray = getSystemInfoArrayByElementValue(item);
                allCategories.set(String.valueOf(item.getValue()), deviceListArray);
            } catch(Exception e) {
                logger.error("Fails to get system info item : " + item.getName(), e);
            }
        }

        return allCategories.toString();
    }

    public String getSystemInfoByElementValue(SysInfoNameEnum aDevice) {
        return getSystemInfoArrayByElementValue(aDevice).toString();
    }

    private ArrayNode getSystemInfoArrayByElementValue(SysInfoNameEnum aDevice) {
        // A new collector is made for each category; none is shared between calls.
        SysInfoMain sysInfoMain = new SysInfoMain();
        String[][] data = sysInfoMain.getRecord(aDevice, null, null);

        ArrayNode deviceListArray = JacksonUtil.createArrayNode();

        // each record is a flat list of alternating keys and values
        for (int i = 0; i < data.length; i++) {
            ObjectNode deviceKeyValueMap = JacksonUtil.createObjectNode();

            // Even index is the key and the next index its value; an odd-length record throws
            // ArrayIndexOutOfBoundsException, which getAllSystemInfo catches and logs.
            for (int j = 0; j < data[i].length; j += 2) {
                deviceKeyValueMap.put(data[i][j], data[i][j + 1]);
            }
            deviceListArray.add(deviceKeyValueMap);
        }

        return deviceListArray;
    }
}
