package com.velvera.ssm.sysinfo.smbios;

import com.velvera.ssm.common.ByteUtil;

/**
 * The SMBIOS 2.1 (32-bit) entry point, anchored by "_SM_" (DSP0134 5.2.1).
 */
public class SMBiosEntryPoint {

    protected final byte[] mRawData;

    /**
     * For subclasses that get the values elsewhere.
     */
    public SMBiosEntryPoint() {
        mRawData = new byte[0];
    }

    /**
     * @param aRawData the entry point structure, starting at its anchor
     */
    public SMBiosEntryPoint(byte[] aRawData) {
        mRawData = aRawData.clone();
    }

    public String getSMBiosMajorVersion() {
        return String.valueOf(ByteUtil.getUnsignedShort(mRawData[0x06]));
    }

    public String getSMBiosMinorVersion() {
        return String.valueOf(ByteUtil.getUnsignedShort(mRawData[0x07]));
    }

    /**
     * @return the physical address of the structure table
     */
    public long getStructureTableAddress() {
        return ByteUtil.dwordToLong(mRawData, 0x18);
    }

    /**
     * @return the length of the structure table in bytes
     */
    public int getStructureTableLength() {
        return ByteUtil.wordToInt(mRawData, 0x16);
    }
}
