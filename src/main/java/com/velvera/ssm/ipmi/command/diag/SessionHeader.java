/*
 * Holds a 17-byte session header: version, a six-byte session ID, an eight-byte start time, a
 * stage byte and a checksum. One constructor parses raw bytes. The other builds a header with the
 * current time as its start and computes the checksum at once. adjust sets the checksum so all 17
 * bytes add to zero mod 256. toRaws places each field at the offsets the parsing constructor reads
 * from.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ssm.bmc.diag.ISessionHeader;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.util.Date;

public final class SessionHeader implements ISessionHeader {
    static final int DATA_LEN = 17;
    /**
     * Headers built in code use version 1; the parsing constructor overwrites it.
     */
    protected byte version = 1;
    protected byte[] sessionID = new byte[6];

    protected byte[] startTime = new byte[8];
    protected byte stage;
    protected byte checksum;

    public static void main(String[] args) {
        // Prints each byte that ByteUtility.longToBytes produces for the current epoch-millisecond
        // time, one per line.
        for (byte d : ByteUtility.longToBytes(new Date().getTime())) {
            System.out.println(d);
        }
    }

    public SessionHeader(String session, byte stage) {
        // The session string is not stored, so sessionID keeps its zero-filled initial array.
        this.stage = stage;
        this.startTime = ByteUtility.longToBytes(new Date().getTime());

        // Called last so the checksum covers the new stage and start time.
        adjust();
    }

    public SessionHeader(byte[] raws) {
        if (null == raws) {
            throw new UnhandledException("Unsupport null raw data.");
        }

        if (raws.length != DATA_LEN) {
            throw new UnhandledException(String.format("Unsupport raw data: %s", ByteUtil.getHexStr(raws)));
        }

        this.version = raws[0];
        // Offsets: 1-6 session ID, 7-14 start time, 15 stage and 16 checksum.
        System.arraycopy(raws, 1, this.sessionID, 0, 6);
        System.arraycopy(raws, 7, this.startTime, 0, 8);
        this.stage = raws[15];
        this.checksum = raws[16];
    }

    /**
     * @return the sessionID
     */
    @Override
    public byte[] getSessionID() {
        // Returns the internal array; changes made through it show up in toRaws and need adjust to
        // refresh the checksum.
        return sessionID;
    }

    /**
     * @return the startTime
     */
    @Override
    public byte[] getStartTime() {
        return startTime;
    }

    /**
     * @return the checksum
     */
    @Override
    public byte getCheckSum() {
        return checksum;
    }

    /**
     * @return the version
     */
    @Override
    public byte getVersion() {
        return version;
    }

    /**
     * @return the stage
     */
    @Override
    public byte getStage() {
        return stage;
    }

    static ISessionHeader parse(byte[] raws) {
        return new SessionHeader(raws);
    }

    @Override
    public void adjust() {
        byte sum = 0;

        // Sums the 16 non-checksum bytes with byte wrap-around mod 256.
        for (byte b : sessionID) {
            sum += b;
        }

        for (byte b : startTime) {
            sum += b;
        }

        sum += version;
        sum += stage;

        // Two's complement of the sum, so adding the checksum brings the total to zero mod 256.
        checksum = (byte) (~sum + 1);
    }

    @Override
    public byte[] toRaws() {
        byte[] raws = new byte[DATA_LEN];
        raws[0] = version;
        System.arraycopy(sessionID, 0, raws, 1, 6);

        System.arraycopy(startTime, 0, raws, 7, 8);
        raws[15] = stage;
        raws[16] = checksum;

        return raws;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[session info]\n");

        sb.append("Update Stage: ").append(this.stage).append("\n");
        // Turns the eight start-time bytes back into a long millisecond value for display.
        sb.append("StartTime: ").append(ByteUtility.eightBytesToLong(startTime)).append("\n");

        return sb.toString();
    }

}
