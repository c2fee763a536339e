/*
 * Decodes CPU fault data: the last two characters give the processor index, 80 for the first and
 * 81 for the second, and any other value gives "NA". Subtype and root cause are always "NA".
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.common.json.JacksonUtil;

import java.util.HashMap;
import java.util.Map;

public class GenericLogDecoder extends AbstractLogDataDecoder {

    @Override
    protected String getCPUFaultString(String aData) {
        
        Map<String, Object> map = new HashMap<String, Object>();
        StringBuilder handle = new StringBuilder();

        // process CPU fail information
        // byte 11
        if (aData.endsWith("80")) {
        	map.put("CpuIndex", 1);
        } else if (aData.endsWith("81")) {
        	map.put("CpuIndex", 2 );
        } else {// XX
        	map.put("CpuIndex", "NA");
        }

        // byte 10: reserved for future
        map.put("Subtype", "NA");
        
        // byte 9: reserved
        map.put("RootCause", "NA");
        handle.append(JacksonUtil.toJson(map));
        
        return handle.toString();
    }
}
