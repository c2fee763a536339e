/*
 * Reads the BIOS vendor, version and release date strings and the ROM size from a type 0
 * structure, and lists them through DetailBuilder.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;

/**
 * BIOS Information (type 0).
 */
public class Type0 extends AbstractSmBiosTable {

    public Type0(byte[] aSmbiosData, int aStart, int aLength) {
        super(aSmbiosData, aStart, aLength);
        setTypeName(DetailBuilder.typeName("Type0"));
    }

    public String getVendor() {
        return getUnifiedString(0x04);
    }

    public String getBiosVersion() {
        return getUnifiedString(0x05);
    }

    public String getBiosReleaseDate() {
        return getUnifiedString(0x08);
    }

    /**
     * @return the size of the BIOS ROM in KB: 64K * (n + 1), or the extended size (3.1) when
     *         the byte is 0xFF
     */
    public long getBiosRomSize() {
        int size = getUnsignedShort(0x09);
        // The extended word at 0x18 is read only when the formatted area reaches 0x1A, so an older
        // structure with 0xFF falls through to the 64K formula.
        if (0xFF == size && getLength() >= 0x1A) {
            int extended = getWordIntWithUnsignedValue(0x18, 0x19);
            long value = extended & 0x3FFF;
            // The low 14 bits give the size, and the top two bits pick MB when zero and GB
            // otherwise, both converted to KB. For example, 0x0010 gives 16384 and 0x4002 gives
            // 2097152.
            return (0 == (extended & 0xC000)) ? value * 1024 : value * 1024 * 1024;
        }
        // For example, a size byte of 0x0F gives 64 * 16 = 1024 KB.
        return 64L * (size + 1);
    }

    @Override
    public String dumpDetail() {
        return new DetailBuilder("Type0").add("Vendor", getVendor()).add("BIOSVersion", getBiosVersion())
                .add("BIOSReleaseDate", getBiosReleaseDate()).add("BIOSROMSize", getBiosRomSize()).toString();
    }
}
