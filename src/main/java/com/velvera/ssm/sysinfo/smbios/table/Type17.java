/*
 * Decodes a type 17 memory device. It turns the raw width, size and speed words into text, using
 * the extended fields when the short field holds its marker value. Each optional field is read
 * only when getLength shows the structure is long enough. The fields are listed through
 * DetailBuilder.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;

import java.util.Optional;

/**
 * Memory Device (type 17).
 */
public class Type17 extends AbstractSmBiosTable {

    private static final String UNKNOWN = "Unknown";

    public Type17(byte[] aSmbiosData, int aStart, int aLength) {
        super(aSmbiosData, aStart, aLength);
        setTypeName(DetailBuilder.typeName("Type17"));
    }

    /**
     * @return the total width in bits, e.g. "72", or "Unknown"
     */
    public String getTotalWidth() {
        return getWidth(0x08);
    }

    /**
     * @return the data width in bits, e.g. "64", or "Unknown"
     */
    public String getDataWidth() {
        return getWidth(0x0A);
    }

    private String getWidth(int aOffset) {
        int width = getWordIntWithUnsignedValue(aOffset, aOffset + 1);
        // 0xFFFF marks an unknown width; any other value, e.g. 0x0048, is printed in decimal as
        // "72".
        return 0xFFFF == width ? UNKNOWN : String.valueOf(width);
    }

    /**
     * @return e.g. "16384MB" or "512KB"; "0MB" for an empty slot, "Unknown" when not known
     */
    public String getSize() {
        int size = getWordIntWithUnsignedValue(0x0C, 0x0D);
        if (0xFFFF == size) {
            return UNKNOWN;
        }
        // 0x7FFF points to the extended size at 0x1C, which is read only when the structure
        // reaches 0x20; with a shorter structure, 0x7FFF falls through and gives "32767MB".
        if (0x7FFF == size && getLength() >= 0x20) {
            // Bit 31 is masked off, so an extended value of 0x00010000 gives "65536MB".
            return (ByteUtil.dwordToLong(getRawData(), 0x1C) & 0x7FFFFFFFL) + "MB";
        }
        // Bit 15 selects the unit: 0x8200 gives "512KB", while 0x4000 gives "16384MB".
        return (0 != (size & 0x8000)) ? (size & 0x7FFF) + "KB" : size + "MB";
    }

    public String getDeviceLocator() {
        return getUnifiedString(0x10);
    }

    public String getBankLocator() {
        return getUnifiedString(0x11);
    }

    /**
     * @return the memory type code (DSP0134 7.18.2), e.g. 0x1A for DDR4, 0x09 for Flash
     */
    public int getMemoryType() {
        return getUnsignedShort(0x12);
    }

    /**
     * @return the memory type, e.g. "DDR4"
     */
    public String getMemoryTypeString() {
        // Codes outside 1 to 0x24 give "Unknown" instead of a resource lookup.
        return DetailBuilder.lookup("Type17.Type", getMemoryType(), 0x24);
    }

    /**
     * @return the maximum speed in MT/s (2.3), e.g. "3200", or "Unknown"
     */
    public String getSpeed() {
        // The speed word ends at 0x16, so a structure shorter than 0x17 reports "Unknown"; a speed
        // of 0 also ends as "Unknown" through the empty Optional.
        return getLength() >= 0x17 ? getSpeed(0x15, 0x54).orElse(UNKNOWN) : UNKNOWN;
    }

    /**
     * @return the configured speed in MT/s (2.7), or empty when not known
     */
    public Optional<String> getConfiguredSpeed() {
        return getLength() >= 0x22 ? getSpeed(0x20, 0x58) : Optional.empty();
    }

    /**
     * 0xFFFF means the value is in the extended DWORD (3.3).
     */
    private Optional<String> getSpeed(int aOffset, int aExtendedOffset) {
        long speed = getWordIntWithUnsignedValue(aOffset, aOffset + 1);
        // The extended DWORD is used only when the structure holds all four of its bytes, e.g.
        // offsets 0x54-0x57 need a length of at least 0x58; otherwise 0xFFFF stays and is printed
        // as "65535".
        if (0xFFFF == speed && getLength() >= aExtendedOffset + 4) {
            speed = ByteUtil.dwordToLong(getRawData(), aExtendedOffset) & 0x7FFFFFFFL;
        }
        // Zero means unknown; any other value, e.g. 0x0C80, is given as "3200".
        return 0 == speed ? Optional.empty() : Optional.of(String.valueOf(speed));
    }

    public String getManufacturer() {
        // The strings from here on return null when the formatted area does not reach past their
        // index byte, and DetailBuilder prints that as "null".
        return getLength() > 0x17 ? getUnifiedString(0x17) : null;
    }

    public String getSerialNumber() {
        return getLength() > 0x18 ? getUnifiedString(0x18) : null;
    }

    public String getAssetTag() {
        return getLength() > 0x19 ? getUnifiedString(0x19) : null;
    }

    public String getPartNumber() {
        return getLength() > 0x1A ? getUnifiedString(0x1A) : null;
    }

    /**
     * @return the firmware version (3.2), or null for an older structure
     */
    public String getFirmwareVersion() {
        return getLength() > 0x2B ? getUnifiedString(0x2B) : null;
    }

    @Override
    public String dumpDetail() {
        // Only ConfiguredSpeed turns an empty value into "Unknown" here; the other getters already
        // give text or null.
        return new DetailBuilder("Type17").add("TotalWidth", getTotalWidth()).add("DataWidth", getDataWidth())
                .add("Size", getSize()).add("DeviceLocator", getDeviceLocator()).add("BankLocator", getBankLocator())
                .add("MemoryType", getMemoryTypeString()).add("Speed", getSpeed())
                .add("Manufacturer", getManufacturer()).add("SerialNumber", getSerialNumber())
                .add("AssetTag", getAssetTag()).add("PartNumber", getPartNumber())
                .add("ConfiguredSpeed", getConfiguredSpeed().orElse(UNKNOWN))
                .add("FirmwareVersion", getFirmwareVersion()).toString();
    }
}
