/*
 * Reads the system identity of a type 1 structure: its manufacturer, product, version and serial
 * strings, its UUID built from 16 raw bytes, and, when the structure is long enough, its SKU and
 * family. All of these are listed through DetailBuilder.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;

import java.util.Locale;

/**
 * System Information (type 1).
 */
public class Type1 extends AbstractSmBiosTable {

    public Type1(byte[] aSmbiosData, int aStart, int aLength) {
        super(aSmbiosData, aStart, aLength);
        setTypeName(DetailBuilder.typeName("Type1"));
    }

    public String getManufacturer() {
        return getUnifiedString(0x04);
    }

    public String getProductName() {
        return getUnifiedString(0x05);
    }

    public String getVerison() {
        return getUnifiedString(0x06);
    }

    public String getSerialNumber() {
        return getUnifiedString(0x07);
    }

    /**
     * The first three fields are stored little-endian (DSP0134 7.2.1).
     *
     * @return e.g. "4C4C4544-0042-3510-8056-B4C04F4B3732"
     */
    public String getUUID() {
        byte[] raw = getRawData();
        // Indexes into the 16 UUID bytes at 0x08, with -1 writing a dash. Bytes 0-3 are reversed,
        // 4-5 and 6-7 are swapped, and 8-15 are kept in order, so stored bytes 44 45 4C 4C start
        // the text with "4C4C4544".
        int[] order = {3, 2, 1, 0, -1, 5, 4, -1, 7, 6, -1, 8, 9, -1, 10, 11, 12, 13, 14, 15};
        StringBuilder sb = new StringBuilder();
        for (int index : order) {
            sb.append(-1 == index ? "-" : String.format("%02X", raw[0x08 + index]));
        }
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    /**
     * @return the SKU number (2.4), or null for an older structure
     */
    public String getSKUNumber() {
        // A string index at offset n is read only when the formatted area reaches past n; a length
        // of 0x19 or less returns null.
        return getLength() > 0x19 ? getUnifiedString(0x19) : null;
    }

    /**
     * @return the family (2.4), or null for an older structure
     */
    public String getFamily() {
        return getLength() > 0x1A ? getUnifiedString(0x1A) : null;
    }

    @Override
    public String dumpDetail() {
        return new DetailBuilder("Type1").add("Manufacturer", getManufacturer()).add("ProductName", getProductName())
                .add("Version", getVerison()).add("SerialNumber", getSerialNumber()).add("UUID", getUUID())
                .add("SKUNumber", getSKUNumber()).add("Family", getFamily()).toString();
    }
}
