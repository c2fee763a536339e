/*
 * Reads the Phoenix BIOS event log that begins with the signature "ELOG". find searches physical
 * memory for that signature, starting at the NVRAM base that PhoenixBIOSHeader found. parseElog
 * then reads the 8-byte ELOG header to get the log's offset and size, reads that many log bytes,
 * and hands them to DMIEventLogMgr, which turns them into DMIEventLog entries. parseElog stores
 * the offset and size in fields that getElogInfomation reads afterwards, so concurrent find calls
 * on one instance would share those fields.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.LinuxPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.WindowsPhysicalMem;
import com.velvera.ssm.sysinfo.element.bioslog.IBiosLogReader;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class can read phoenix bios event log which starts from signature "ELOG".
 *
 */
public class PhoenixBiosLogReader implements IBiosLogReader {

    private Logger logger = LoggerFactory.getLogger(PhoenixBiosLogReader.class);
    public final static byte[] PhoenixBIOHeader = new byte[]{'E', 'L', 'O', 'G'};
    /**
     * This offset is relative to PhoenixBIOSHeader.NVRAMBaseAddress, not to the ELOG header, and
     * it comes from header bytes 4 and 5.
     */
    private long mElogOffset = 0;
    /**
     * Number of log bytes to read, from header bytes 6 and 7; set by parseElog and read by
     * getElogInfomation.
     */
    private short mElogSize = 0;
    private IPhysicalMem mPhysicalMem = null;

    /**
     * The same memory accessor serves both the signature search and every byte read.
     */
    public PhoenixBiosLogReader(IPhysicalMem aPhysicalMem) {
        mPhysicalMem = aPhysicalMem;
    }

    /**
     * Standalone entry point: picks the memory reader for the current platform and prints how many
     * events were parsed.
     */
    public static void main(String[] args) {

        IPhysicalMem physicalMem = PlatformUtil.isLinux() ? new LinuxPhysicalMem() : new WindowsPhysicalMem();
        PhoenixBiosLogReader logReader = new PhoenixBiosLogReader(physicalMem);
        List<DMIEventLog> logs = logReader.find();
        System.out.println("Total " + logs.size() + " logs are found.");
    }

    @Override
    public List<DMIEventLog> find() {
        // The first use of PhoenixBIOSHeader runs its static initializer, which scans memory for
        // BCPNVS; only after that does the ELOG search start, at the base address it found.
        long elogAddress = mPhysicalMem.find(PhoenixBIOSHeader.NVRAMBaseAddress, PhoenixBIOHeader);
        logger.debug("{}", PhoenixBIOSHeader.getBiosInformation());
        return parseElog(elogAddress);
    }

    private List<DMIEventLog> parseElog(long aElogHeaderAddress) {

        byte[] elog = mPhysicalMem.getBytes(aElogHeaderAddress, 8);
        // Byte 5 supplies the high hex digits and byte 4 the low ones; for example, byte 5 = 0x12
        // and byte 4 = 0x34 give "1234", which is 4660.
        String elogOffsetHex = "" + ByteUtil.toHexString(elog[5]) + ByteUtil.toHexString(elog[4]);
        mElogOffset = Long.valueOf(elogOffsetHex, 16);
        mElogSize = Converter.getShortValue(elog[6], elog[7]);
        // The log data begins 16 bytes past base plus offset; a base of 0xFFF00000 with offset
        // 0x1234 gives 0xFFF01244. The address where ELOG was found is not part of this sum.
        long aElogStartAddress = PhoenixBIOSHeader.NVRAMBaseAddress + mElogOffset + 16;
        byte[] logs = mPhysicalMem.getBytes(aElogStartAddress, mElogSize);
        logger.debug("{}", getElogInfomation(aElogHeaderAddress, aElogStartAddress));
        // Turning the raw bytes into events is left to the DMIEventLogMgr singleton.
        List<DMIEventLog> eventlogs = DMIEventLogMgr.getInstance().parseLog(logs);
        return eventlogs;
    }

    /**
     * Reads mElogOffset and mElogSize, so it gives meaningful values only after parseElog has set
     * them.
     */
    private String getElogInfomation(long aElogHeaderAddress, long aElogStartAddress) {
        StringBuilder sb = new StringBuilder();
        sb.append("=============== Phoenix BIOS ELOG Structure =============").append("\n");
        sb.append("ELOG Signature = ").append(new String(PhoenixBIOHeader)).append("\n");
        sb.append("ELOG Address = ").append(Long.toHexString(aElogHeaderAddress)).append("(").append(aElogHeaderAddress).append(")").append("\n");
        sb.append("ELOG Offset = ").append(Long.toHexString(mElogOffset)).append("(").append(mElogOffset).append(")").append("\n");
        sb.append("ELOG Total Size  = ").append(Long.toHexString(mElogSize)).append("(").append(mElogSize).append(")").append("\n");
        sb.append("EVENT LOG Address  = ").append(Long.toHexString(aElogStartAddress)).append("(").append(aElogStartAddress).append(")").append("\n");
        return sb.toString();
    }
}
