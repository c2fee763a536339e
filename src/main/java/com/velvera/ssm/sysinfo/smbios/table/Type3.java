/*
 * Decodes one chassis structure, where the byte at 0x05 holds both the lock flag in bit 7 and the
 * chassis type in bits 6:0. Later fields are read only when the structure's length reaches them,
 * and dumpDetail collects everything into one DetailBuilder text.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;

/**
 * System Enclosure or Chassis (type 3).
 */
public class Type3 extends AbstractSmBiosTable {

    public Type3(byte[] aSmbiosData, int aStart, int aLength) {
        super(aSmbiosData, aStart, aLength);
        setTypeName(DetailBuilder.typeName("Type3"));
    }

    public String getManufacturer() {
        return getUnifiedString(0x04);
    }

    /**
     * @return true when bit 7 of the type byte tells that a chassis lock is present
     */
    public boolean isLockPresent() {
        return 0 != (getUnsignedShort(0x05) & 0x80);
    }

    /**
     * @return the chassis type (DSP0134 7.4.1), e.g. "Rack Mount Chassis"
     */
    public String getChassisType() {
        // Masking off bit 7 keeps the lock flag out of the code: a byte of 0x97 gives lock present
        // and type code 0x17.
        return DetailBuilder.lookup("Type3.Type", getUnsignedShort(0x05) & 0x7F, 0x24);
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

    /**
     * @return the boot-up state (DSP0134 7.4.2), e.g. "Safe"
     */
    public String getBootupStateString() {
        // Offset 0x09 exists only in structures longer than 9 bytes; shorter ones yield "Unknown"
        // without touching that byte.
        return getLength() > 0x09 ? DetailBuilder.lookup("Type3.State", getUnsignedShort(0x09), 6) : "Unknown";
    }

    /**
     * @return the OEM-defined value (2.3), or 0 for an older structure
     */
    public int getOEMdefined() {
        // The four bytes at 0x0D to 0x10 end at length 0x11, so at least 17 bytes are required.
        // The long is narrowed to int, so a value above 0x7FFFFFFF comes back negative, though
        // toHexString in dumpDetail still prints all 32 bits.
        return getLength() >= 0x11 ? ByteUtil.dwordToLong(getRawData(), 0x0D).intValue() : 0;
    }

    @Override
    public String dumpDetail() {
        return new DetailBuilder("Type3").add("Manufacturer", getManufacturer()).add("Type", getChassisType())
                .add("Lock", isLockPresent()).add("Version", getVersion()).add("SerialNumber", getSerialNumber())
                .add("AssetTag", getAssetTag()).add("BootupState", getBootupStateString())
                .add("OEMdefined", Integer.toHexString(getOEMdefined())).toString();
    }
}
