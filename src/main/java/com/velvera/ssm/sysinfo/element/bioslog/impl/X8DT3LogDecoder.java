/*
 * Turns a CPU fault data string into a JSON object, built with JacksonUtil, that has CpuIndex,
 * Subtype and RootCause keys. CpuIndex comes from the string's last two characters and Subtype
 * from the characters at index 4 and 5. Any code that is not listed maps to "NA", and RootCause is
 * always "NA".
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.common.json.JacksonUtil;

import java.util.HashMap;
import java.util.Map;

public class X8DT3LogDecoder extends AbstractLogDataDecoder {

    @Override
    protected String getCPUFaultString(String aData) {
        Map<String, Object> map = new HashMap<String, Object>();
        StringBuilder handle = new StringBuilder();
        // A suffix of "80" means CPU 1 and "81" means CPU 2; all other suffixes give "NA".
        if (aData.endsWith("80")) {
            map.put("CpuIndex", 1);
        } else if (aData.endsWith("81")) {
            map.put("CpuIndex", 2);
        } else {
            map.put("CpuIndex", "NA");
        }

        // An input shorter than six characters makes substring throw. For example, "0000200081"
        // gives link "20" (QPI Training Error) and CpuIndex 2. The matching is case-sensitive, so
        // "0a" does not match "0A".
        String link = aData.substring(4, 6);

        if (link.equals("08")) {
            map.put("Subtype", "CMPD PMREQ Error");
        } else if (link.equals("0A")) {
            map.put("Subtype", "Illegal PMREQ Error");
        } else if (link.equals("0D")) {
            map.put("Subtype", "SState Error");
        } else if (link.equals("11")) {
            map.put("Subtype", "Invalid VID Controller Error");
        } else if (link.equals("1A")) {
            map.put("Subtype", "MSID Mismatch Error");
        } else if (link.equals("20")) {
            map.put("Subtype", "QPI Training Error");
        } else {
            map.put("Subtype", "NA");
        }

        map.put("RootCause", "NA");
        handle.append(JacksonUtil.toJson(map));
        return handle.toString();
    }
}
