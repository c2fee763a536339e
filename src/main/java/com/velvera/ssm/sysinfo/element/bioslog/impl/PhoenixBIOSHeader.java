/*
 * Finds the "BCPNVS" signature in physical memory once, when the class is first loaded, and reads
 * the 18 bytes that start there to get the NVRAM base address and total size. All three values are
 * static and are set only in the static initializer, so every caller sees the same snapshot taken
 * at class load. PhoenixBiosLogReader reads NVRAMBaseAddress as the start of its ELOG search and
 * logs getBiosInformation.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.LinuxPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.WindowsPhysicalMem;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

public class PhoenixBIOSHeader {

    public final static byte[] PhoenixBIOHeader = new byte[]{'B', 'C', 'P', 'N', 'V', 'S'};
    /**
     * Built from header bytes 14 to 17, with byte 17 taken first, so the field's bytes are read in
     * reverse order.
     */
    public static long NVRAMBaseAddress = 0;
    /**
     * Comes from header bytes 10 and 11 through Converter.getShortValue.
     */
    public static long NVRAMTotalSize = 0;
    private static long mSignatureAddress = 0;

    static {

        IPhysicalMem phymem = PlatformUtil.isLinux() ? new LinuxPhysicalMem() : new WindowsPhysicalMem();
        mSignatureAddress = phymem.find(PhoenixBIOHeader);
        // Eighteen bytes cover the 6-byte signature and run through byte 17, the last byte of the
        // base address field.
        byte[] headers = phymem.getBytes(mSignatureAddress, 18);
        // The bytes are listed from 17 down to 14, so byte 17 supplies the leading hex digits of
        // the address.
        String[] nvramBaseAddress = {"" + ByteUtil.toHexString(headers[17]),
            "" + ByteUtil.toHexString(headers[16]),
            "" + ByteUtil.toHexString(headers[15]),
            "" + ByteUtil.toHexString(headers[14])};
        NVRAMBaseAddress = MemoryUtil.hexStringToLong(nvramBaseAddress);
        NVRAMTotalSize = Converter.getShortValue(headers[10], headers[11]);
    }

    /**
     * The static initializer has already run when this is called, so the text shows the addresses
     * found at class load.
     */
    public static String getBiosInformation() {
        StringBuilder sb = new StringBuilder();
        sb.append("=============== Phoenix BIOS Header Structure =============").append("\n");
        sb.append("Phoenix Signature = ").append(new String(PhoenixBIOHeader)).append("\n");
        sb.append("Phoenix Signature Address = ").append(MemoryUtil.displayAddress(mSignatureAddress)).append("\n");
        sb.append("NVRAM Base Address = ").append(MemoryUtil.displayAddress(NVRAMBaseAddress)).append("\n");
        sb.append("NVRAM Total Size  = ").append(MemoryUtil.displayAddress(NVRAMTotalSize)).append("\n");
        return sb.toString();
    }
}
