/*
 * Reads the baseboard's text fields from one SMBIOS structure. Each getter passes a fixed offset
 * within the structure to the inherited string lookup, and dumpDetail gathers all five into one
 * DetailBuilder text.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;

/**
 * Baseboard Information (type 2).
 */
public class Type2 extends AbstractSmBiosTable {

    public Type2(byte[] aSmbiosData, int aStart, int aLength) {
        super(aSmbiosData, aStart, aLength);
        // The type name is set once at construction, from the same key that dumpDetail later
        // passes to DetailBuilder.
        setTypeName(DetailBuilder.typeName("Type2"));
    }

    public String getManufacturer() {
        return getUnifiedString(0x04);
    }

    public String getProduct() {
        return getUnifiedString(0x05);
    }

    public String getVersion() {
        return getUnifiedString(0x06);
    }

    public String getSerialNumber() {
        return getUnifiedString(0x07);
    }

    public String getAssetTag() {
        return getUnifiedString(0x08);
    }

    @Override
    public String dumpDetail() {
        return new DetailBuilder("Type2").add("Manufacturer", getManufacturer()).add("Product", getProduct())
                .add("Version", getVersion()).add("SerialNumber", getSerialNumber()).add("AssetTag", getAssetTag())
                .toString();
    }
}
