/*
 * Decodes one power supply structure: string fields by offset, a capacity word with a reserved
 * unknown value, and a characteristics word whose bits give presence and status. Probe and cooling
 * handles are read at a caller-given offset. dumpDetail joins the string fields, capacity and
 * status into one DetailBuilder text.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;

/**
 * System Power Supply (type 39).
 */
public class Type39 extends AbstractSmBiosTable {

    /**
     * Capacity word value that means the capacity is not known.
     */
    private static final int UNKNOWN_CAPACITY = 0x8000;
    /**
     * Handle word value that means no probe or cooling device is linked.
     */
    private static final int NO_PROBE = 0xFFFF;

    public Type39(byte[] aSmbiosData, int aStart, int aLength) {
        super(aSmbiosData, aStart, aLength);
        setTypeName(DetailBuilder.typeName("Type39"));
    }

    public int getPowerUnitGroup() {
        return getUnsignedShort(0x04);
    }

    public String getLocation() {
        return getUnifiedString(0x05);
    }

    public String getDeviceName() {
        return getUnifiedString(0x06);
    }

    public String getManufacturer() {
        return getUnifiedString(0x07);
    }

    public String getSerialNumber() {
        return getUnifiedString(0x08);
    }

    public String getAssetTagNumber() {
        return getUnifiedString(0x09);
    }

    public String getModelPartNumber() {
        return getUnifiedString(0x0A);
    }

    public String getRevisionLevel() {
        return getUnifiedString(0x0B);
    }

    /**
     * @return e.g. "1600 W", or "Unknown"
     */
    public String getMaxPowerCapacity() {
        // The word must come back unsigned so that 0x8000 can compare equal to 32768; a word of
        // 0x0640 gives "1600 W".
        int watts = getWordIntWithUnsignedValue(0x0C, 0x0D);
        return UNKNOWN_CAPACITY == watts ? "Unknown" : watts + " W";
    }

    /**
     * @return from the power supply characteristics (DSP0134 7.40.1): "Present, " and the status,
     *         e.g. "Present, OK", or "Not Present"
     */
    public String getStatus() {
        int characteristics = getWordIntWithUnsignedValue(0x0E, 0x0F);
        // When bit 1 is clear the supply is not present, and the status bits are not looked at.
        if (0 == (characteristics & 0x02)) {
            return "Not Present";
        }
        // Bits 9:7 give a status code from 0 to 7. For example, characteristics 0x0182 mean
        // present with code 3, which is passed to the lookup with bound 5.
        return "Present, " + DetailBuilder.lookup("Type39.Status", (characteristics >> 7) & 0x07, 5);
    }

    /**
     * @return the handle of the probe or cooling device at the offset, e.g. "0x0041", or "" for
     *         none
     */
    public String getHandleAt(int aOffset) {
        // Works for any offset whose two bytes lie inside the structure; 0xFFFF alone gives "",
        // and 0x41 prints as "0x0041".
        int handle = getWordIntWithUnsignedValue(aOffset, aOffset + 1);
        return NO_PROBE == handle ? "" : String.format("0x%04X", handle);
    }

    @Override
    public String dumpDetail() {
        return new DetailBuilder("Type39").add("Location", getLocation()).add("DeviceName", getDeviceName())
                .add("Manufacturer", getManufacturer()).add("SerialNumber", getSerialNumber())
                .add("ModelPartNumber", getModelPartNumber()).add("MaxPowerCapacity", getMaxPowerCapacity())
                .add("Status", getStatus()).toString();
    }
}
