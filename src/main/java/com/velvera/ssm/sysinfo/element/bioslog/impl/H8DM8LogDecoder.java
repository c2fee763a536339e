/*
 * Decodes CPU fault data as an HT sync flood error: the last two characters select processor 1 or
 * 2, and characters 4 and 5 name the failing HT link.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.common.json.JacksonUtil;

import java.util.HashMap;
import java.util.Map;

public class H8DM8LogDecoder extends AbstractLogDataDecoder {

    @Override
    protected String getCPUFaultString(String aData) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("CpuIndex", 1);
        StringBuilder handle = new StringBuilder();

        // process CPU fail information
        // byte 11
        if (aData.endsWith("80")) {
            map.put("CpuIndex", 1);
        } else if (aData.endsWith("81")) {
            map.put("CpuIndex", 2);
        } else {
            // XX
            map.put("CpuIndex", "NA");
        }

        // byte 10: Link information
        String link = aData.substring(4, 6);
        if (link.equals("00")) {
            map.put("RootCause", "HT link(0) has error");
        } else if (link.equals("01")) {
            map.put("RootCause", "HT link(1) has error");
        } else if (link.equals("02")) {
            map.put("RootCause", "HT link(2) has error");
        } else {
            map.put("RootCause", "NA");
        }
        map.put("Subtype", "HT Sync Flood Error");
        // byte 9: reserved
        System.out.println(JacksonUtil.toJson(map));
        // The same JSON is also printed to standard output before being returned.
        handle.append(JacksonUtil.toJson(map));

        return handle.toString();
    }
}
