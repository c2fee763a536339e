/*
 * Holds SW FRU records keyed by FRU index, in insertion order. put replaces any record already at
 * that index, arrays are stored without copying, and getData exposes the live map.
 */
package com.velvera.ssm.bmc.swfru;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SW FRU records by FRU index.
 */
public class SWFRUData {
    private final Map<Integer, byte[]> data = new LinkedHashMap<>();

    public void put(int fruIndex, byte[] record) {
        data.put(fruIndex, record);
    }

    /**
     * @return The record at fruIndex, or null when it is not held.
     */
    public byte[] get(int fruIndex) {
        return data.get(fruIndex);
    }

    public Map<Integer, byte[]> getData() {
        return data;
    }
}
