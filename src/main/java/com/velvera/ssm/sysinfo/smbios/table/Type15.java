/*
 * Reads the event log location of a type 15 structure (area length, data start offset, access
 * method and its address) and the log header format, and lists them through DetailBuilder.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;

/**
 * System Event Log (type 15).
 */
public class Type15 extends AbstractSmBiosTable {

    public Type15(byte[] aSmbiosData, int aStart, int aLength) {
        super(aSmbiosData, aStart, aLength);
        setTypeName(DetailBuilder.typeName("Type15"));
    }

    public int getLogAreaLength() {
        return getWordIntWithUnsignedValue(0x04, 0x05);
    }

    public int getLogDataStartOffset() {
        return getWordIntWithUnsignedValue(0x08, 0x09);
    }

    /**
     * @return 0x03 for 32-bit memory-mapped physical address, 0x04 for GPNV
     */
    public byte getAccessMethod() {
        return getByte(0x0A);
    }

    /**
     * @return e.g. "0xFFE80000"
     */
    public String getAccessMethodAddress() {
        // The DWORD at 0x10 is printed as eight uppercase hex digits, with leading zeros kept.
        return String.format("0x%08X", ByteUtil.dwordToLong(getRawData(), 0x10));
    }

    /**
     * @return 1 for the type 1 log header (2.1), 0 for none
     */
    public int getLogHeaderFormat() {
        // The header format byte at 0x14 is read only when the formatted area reaches past it;
        // shorter structures report 0.
        return getLength() > 0x14 ? getUnsignedShort(0x14) : 0;
    }

    @Override
    public String dumpDetail() {
        return new DetailBuilder("Type15").add("LogAreaLength", getLogAreaLength())
                .add("LogDataStartOffset", getLogDataStartOffset()).add("AccessMethod", getAccessMethod())
                .add("AccessMethodAddress", getAccessMethodAddress()).add("LogHeaderFormat", getLogHeaderFormat())
                .toString();
    }
}
