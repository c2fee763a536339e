/*
 * Holds a four-byte common header: version, session header offset, debug info starting offset and
 * a checksum. It is filled either from raw bytes, via the constructor or parse, or through the
 * setters. The setters never touch the checksum, so adjust must be called after changing fields
 * and before toRaws, or the emitted checksum will be stale. toRaws writes the fields in the same
 * order the constructor reads them, so parsing its output gives an equal header.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ssm.bmc.diag.ICommonHeader;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;

public final class CommonHeader implements ICommonHeader {
    /**
     * Fixed wire size; the constructor rejects any array of a different length, including empty
     * ones.
     */
    static final int DATA_LEN = 4;

    private byte version;
    private byte sessionHeaderOffset;
    private byte debugInfoStartingOffset;

    private byte checksum;

    public CommonHeader(byte[] raws) {
        if (null == raws) {
            throw new UnhandledException("Unsupport null raw data.");
        }

        // The hex dump of the rejected bytes goes into the exception message to help diagnose bad
        // responses.
        if (raws.length != DATA_LEN) {
            throw new UnhandledException(String.format("Unsupport raw data: %s", ByteUtil.getHexStr(raws)));
        } 

        this.version = raws[0];
        this.sessionHeaderOffset = raws[1];
        this.debugInfoStartingOffset = raws[2];
        this.checksum = raws[3];
    }

    /**
     * @return the version
     */
    @Override
    public byte getVersion() {
        return version;
    }

    /**
     * @return the sessionHeaderOffset
     */
    @Override
    public byte getSessionHeaderOffset() {
        return sessionHeaderOffset;
    }

    /**
     * @return the debugInfoStartingOffset
     */
    @Override
    public byte getDebugInfoStartingOffset() {
        return debugInfoStartingOffset;
    }

    /**
     * @return the checksum
     */
    @Override
    public byte getCheckSum() {
        return checksum;
    }

    static ICommonHeader parse(byte[] raws) {
        return new CommonHeader(raws);
    }

    @Override
    public void adjust() {
        // Byte addition wraps mod 256, so the sum stays one byte however large the fields are.
        byte sum = 0;

        sum += version;
        sum += sessionHeaderOffset;
        sum += debugInfoStartingOffset;

        // The checksum is the two's complement of the sum, so all four bytes add to zero mod 256.
        // Example: version 0x01 with offsets 0x04 and 0x10 sums to 0x15, ~0x15+1 gives 0xEB, and
        // 0x15+0xEB = 0x100, which wraps to 0.
        checksum = (byte) (~sum + 1);
    }

    @Override
    public void setVersion(byte version) {
        this.version = version;

    }

    @Override
    public void setSessionHeaderOffset(byte offset) {
        this.sessionHeaderOffset = offset;

    }

    @Override
    public void setDebugInfoStartingOffset(byte offset) {
        this.debugInfoStartingOffset = offset;

    }

    @Override
    public byte[] toRaws() {
        // Byte order matches the constructor's parse order: version, session offset, debug info
        // offset, checksum.
        return new byte[] { version, sessionHeaderOffset, debugInfoStartingOffset, checksum };
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("[common header]\n");
        sb.append("version: ").append(ByteUtil.getHexStr(this.version)).append("\n");
        sb.append("session_offset: ").append(ByteUtil.getHexStr(this.sessionHeaderOffset)).append("\n");
        sb.append("debuginfo_offset: ").append(ByteUtil.getHexStr(this.debugInfoStartingOffset)).append("\n");
        sb.append("checksum: ").append(ByteUtil.getHexStr(this.checksum)).append("\n");
        
        return sb.toString();
    }

}
