/*
 * Reads two fields from one type 20 structure, the memory device handle the address range belongs
 * to and its row position, and renders both through DetailBuilder.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;

/**
 * Memory Device Mapped Address (type 20).
 */
public class Type20 extends AbstractSmBiosTable {

    public Type20(byte[] aSmbiosData, int aStart, int aLength) {
        super(aSmbiosData, aStart, aLength);
        setTypeName(DetailBuilder.typeName("Type20"));
    }

    /**
     * @return the handle of the type 17 structure this address range belongs to
     */
    public short getMemoryDeviceHandle() {
        return getWordShort(0x0C, 0x0D);
    }

    /**
     * @return the position of the device in a row, e.g. "1", or "Unknown"
     */
    public String getPartitionRowPosition() {
        // Only the value 0xFF maps to "Unknown"; any other value, say 2, is printed as "2".
        int position = getUnsignedShort(0x10);
        return 0xFF == position ? "Unknown" : String.valueOf(position);
    }

    @Override
    public String dumpDetail() {
        // Masking with 0xFFFF turns the signed short back into 0 to 65535 before hex printing, so
        // handle 0x8001 shows as "8001" rather than a sign-extended "ffff8001".
        return new DetailBuilder("Type20").add("MemoryDeviceHandle", Integer.toHexString(getMemoryDeviceHandle() & 0xFFFF))
                .add("PartitionRowPosition", getPartitionRowPosition()).toString();
    }
}
