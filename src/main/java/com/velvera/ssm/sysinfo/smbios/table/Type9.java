/*
 * Decodes the designation, slot type, data bus width and slot ID of one slot structure, and joins
 * them in dumpDetail.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;

/**
 * System Slots (type 9).
 */
public class Type9 extends AbstractSmBiosTable {

    public Type9(byte[] aSmbiosData, int aStart, int aLength) {
        super(aSmbiosData, aStart, aLength);
        setTypeName(DetailBuilder.typeName("Type9"));
    }

    public String getSlotDesignation() {
        return getUnifiedString(0x04);
    }

    /**
     * @return the slot type (DSP0134 7.10.1), e.g. "PCI Express Gen 3 x16"
     */
    public String getSlotType() {
        // The code is passed with its upper bound 0xC6 to DetailBuilder.lookup, whose text is
        // returned as is.
        return DetailBuilder.lookup("Type9.Type", getUnsignedShort(0x05), 0xC6);
    }

    /**
     * @return the data bus width (DSP0134 7.10.2), e.g. "16x or x16"
     */
    public String getSlotDataBusWidth() {
        return DetailBuilder.lookup("Type9.Width", getUnsignedShort(0x06), 0x0E);
    }

    public int getSlotID() {
        // The ID is the two-byte word at 0x09 and 0x0A, returned as an int.
        return getWordIntWithUnsignedValue(0x09, 0x0A);
    }

    @Override
    public String dumpDetail() {
        return new DetailBuilder("Type9").add("SlotDesignation", getSlotDesignation()).add("SlotType", getSlotType())
                .add("SlotDataBusWidth", getSlotDataBusWidth()).add("SlotID", getSlotID()).toString();
    }
}
