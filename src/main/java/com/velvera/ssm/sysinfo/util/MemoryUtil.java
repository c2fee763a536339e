/*
 * Both methods hand their argument unchanged to the ByteUtil method of the same name and return
 * its result, so any change in formatting belongs in ByteUtil.
 */
package com.velvera.ssm.sysinfo.util;

import com.velvera.ssm.common.ByteUtil;

/**
 * Formats physical memory addresses; the work is done by ByteUtil.
 */
public final class MemoryUtil {

    private MemoryUtil() {
    }

    /**
     * @return e.g. "0xFF(255)"
     */
    public static String displayAddress(long aAddress) {
        return ByteUtil.displayAddress(aAddress);
    }

    /**
     * @return the four hex bytes, most significant first, as one value
     */
    public static long hexStringToLong(String[] aValue) {
        return ByteUtil.hexStringToLong(aValue);
    }
}
