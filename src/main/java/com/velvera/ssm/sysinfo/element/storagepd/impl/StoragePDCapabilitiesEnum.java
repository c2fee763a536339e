/*
 * Enumerates the physical-disk capabilities, each with a display name and a numeric index. A
 * static map built once at class initialization maps an index back to its constant.
 */
package com.velvera.ssm.sysinfo.element.storagepd.impl;

import com.velvera.ssm.sysinfo.element.compcapabilities.Capabilities;

import java.util.HashMap;
import java.util.Map;

public enum StoragePDCapabilitiesEnum implements Capabilities{
    /**
     * This is the only constant, at index 0.
     */
    SECURE_ERASE("SECURE_ERASE", 0);

    private final String displayName;
    private final int index;
    private static Map<Integer, StoragePDCapabilitiesEnum> storagePDCapabilitiesEnumMap;


    static {
        storagePDCapabilitiesEnumMap = new HashMap<>();
        // The static block runs after all constants exist, so values() is complete. If two
        // constants shared an index, the later one would replace the earlier in the map.
        for(StoragePDCapabilitiesEnum storagePDCapabilities : StoragePDCapabilitiesEnum.values()) {
            storagePDCapabilitiesEnumMap.put(storagePDCapabilities.getIndex(), storagePDCapabilities);
        }
    }

    StoragePDCapabilitiesEnum(String displayName, int index) {
        this.displayName = displayName;
        this.index = index;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public StoragePDCapabilitiesEnum getByIndex(int index) {
        // Any constant can serve as the receiver. For example, getByIndex(0) yields SECURE_ERASE
        // and getByIndex(1) yields null.
        return storagePDCapabilitiesEnumMap.get(index);
    }
}
