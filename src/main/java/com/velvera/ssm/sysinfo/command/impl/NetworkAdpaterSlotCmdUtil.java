/*
 * Static helper with no instances that splits lspci-style lines into a slot and a description.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.common.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the PCI device lines of NetworkAdapterSlotCmdWithAPI, e.g. "0000:00:1f.6 Ethernet
 * controller: Intel Corporation Ethernet Connection I219-LM".
 */
final class NetworkAdpaterSlotCmdUtil {

    private NetworkAdpaterSlotCmdUtil() {
    }

    /**
     * @return slot ("0000:00:1f.6") to description ("Intel Corporation Ethernet Connection
     *         I219-LM"), in listing order
     */
    static Map<String, String> extractDataMap(String aContent) {
        Map<String, String> slots = new LinkedHashMap<String, String>();
        for (String line : StringUtil.splitToLines(null == aContent ? "" : aContent)) {
            int slotEnd = line.indexOf(' ');
            int classEnd = line.indexOf(": ");
            // The slot is the text before the first space and the description the text after the
            // first ": " beyond it; lines lacking either, such as blank ones, are skipped.
            if (slotEnd > 0 && classEnd > slotEnd) {
                // A repeated slot replaces the earlier description but keeps its first position in
                // the LinkedHashMap.
                slots.put(line.substring(0, slotEnd), line.substring(classEnd + 2).trim());
            }
        }
        return slots;
    }
}
