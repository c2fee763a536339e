/*
 * Renders the base address of one IPMI device structure as a hex string of 16 digits.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;

/**
 * IPMI Device Information (type 38).
 */
public class Type38 extends AbstractSmBiosTable {

    public Type38(byte[] aSmbiosData, int aStart, int aLength) {
        super(aSmbiosData, aStart, aLength);
        setTypeName(DetailBuilder.typeName("Type38"));
    }

    /**
     * Bit 0 of the base address only tells I/O space; the address's own bit 0 is bit 4 of the
     * base address modifier byte.
     *
     * @return e.g. "0x0000000000000CA2"
     */
    public String getBaseAddressString() {
        long address = ByteUtil.qwordToLong(getRawData(), 0x08);
        if (getLength() > 0x10) {
            // Bit 4 of the modifier byte at 0x10 replaces bit 0 of the raw address, so raw 0xCA3
            // with bit 4 clear gives 0xCA2. Structures no longer than 0x10 keep the raw value, I/O
            // flag included.
            address = (address & ~1L) | ((getUnsignedShort(0x10) >> 4) & 1);
        }
        return String.format("0x%016X", address);
    }

    @Override
    public String dumpDetail() {
        return new DetailBuilder("Type38").add("BaseAddress", getBaseAddressString()).toString();
    }
}
