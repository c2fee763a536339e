/*
 * Reads the socket designation and installed size of one cache structure and renders them through
 * DetailBuilder.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;

/**
 * Cache Information (type 7).
 */
public class Type7 extends AbstractSmBiosTable {

    public Type7(byte[] aSmbiosData, int aStart, int aLength) {
        super(aSmbiosData, aStart, aLength);
        setTypeName(DetailBuilder.typeName("Type7"));
    }

    public String getSocketDesignation() {
        return getUnifiedString(0x04);
    }

    /**
     * @return the installed size: bits 14:0 count 1K units, or 64K units when bit 15 is set
     */
    public short getInstalledSize() {
        return getWordShort(0x09, 0x0A);
    }

    @Override
    public String dumpDetail() {
        // The size is printed as raw hex with the granularity bit kept, so 0x8010 (16 units of
        // 64K) shows as "8010".
        return new DetailBuilder("Type7").add("SocketDesignation", getSocketDesignation())
                .add("InstalledSize", Integer.toHexString(getInstalledSize() & 0xFFFF)).toString();
    }
}
