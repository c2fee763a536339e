/*
 * Parses a five-byte debug info record header: type, version, record length, record checksum and
 * header checksum. The version byte carries a final-record flag in its top bit. The fields are
 * fixed once constructed. toRaws puts the flag back into the version byte, so it reproduces the
 * input bytes.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ssm.bmc.diag.IDebugInfoHeader;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;

public final class DebugInfoHeader implements IDebugInfoHeader {
    /**
     * Fixed wire size; the constructor rejects any array of a different length.
     */
    static final int DATA_LEN = 5;

    private byte type;
    private byte version;
    private byte recordLen;
    private byte recordChecksum;
    private byte checksum;

    private boolean isFinal = false;

    public DebugInfoHeader(byte[] raws) {

        if (null == raws) {
            throw new UnhandledException("Unsupport null raw data.");
        }

        if (raws.length != DATA_LEN) {
            throw new UnhandledException(String.format("Unsupport raw data: %s", ByteUtil.getHexStr(raws)));
        }

        this.type = raws[0];

        // Splits the version byte: 0x81 gives version 1 with isFinal true, and 0x01 gives version
        // 1 with isFinal false.
        this.version = (byte) (raws[1] & 0x7F);
        this.isFinal = (raws[1] & 0x80) == 0x80;

        this.recordLen = raws[2];
        this.recordChecksum = raws[3];
        this.checksum = raws[4];
    }

    @Override
    public byte getVersion() {
        return this.version;
    }

    @Override
    public byte getType() {
        return this.type;
    }

    @Override
    public byte getRecordLength() {
        return this.recordLen;
    }

    @Override
    public byte getRecordCheckSUM() {
        return this.recordChecksum;
    }

    @Override
    public byte getCheckSUM() {
        return this.checksum;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.velvera.ssm.bmc.diag.IDebugInfoHeader#isFinalRecord()
     */
    @Override
    public boolean isFinalRecord() {
        return this.isFinal;
    }

    static IDebugInfoHeader parse(byte[] raws) {
        return new DebugInfoHeader(raws);
    }

    @Override
    public byte[] toRaws() {
        // Sets the top bit again when the record is final, so version 1 is written as 0x81.
        return new byte[] { this.type, this.isFinal ? (byte) (this.version | 1 << 7) : this.version, this.recordLen,
                this.recordChecksum, this.checksum };
    }

}
