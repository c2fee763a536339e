package com.velvera.ssm.sysinfo.smbios;

import com.velvera.ssm.common.ByteUtil;

/**
 * The SMBIOS 3.0 (64-bit) entry point, anchored by "_SM3_" (DSP0134 5.2.2).
 */
public class SMBios3EntryPoint extends SMBiosEntryPoint {

    /**
     * @param aRawData the entry point structure, starting at its anchor
     */
    public SMBios3EntryPoint(byte[] aRawData) {
        super(aRawData);
    }

    @Override
    public String getSMBiosMajorVersion() {
        return String.valueOf(ByteUtil.getUnsignedShort(mRawData[0x07]));
    }

    @Override
    public String getSMBiosMinorVersion() {
        return String.valueOf(ByteUtil.getUnsignedShort(mRawData[0x08]));
    }

    @Override
    public long getStructureTableAddress() {
        return ByteUtil.qwordToLong(mRawData, 0x10);
    }

    /**
     * @return the structure table maximum size, which the table does not exceed
     */
    @Override
    public int getStructureTableLength() {
        return ByteUtil.dwordToLong(mRawData, 0x0C).intValue();
    }
}
