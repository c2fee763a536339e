/*
 * Builds debug info records from a type code, version and raw bytes, and derives the five-byte
 * header for an existing record. Type 0 goes to AbstractNetworkDebugInfo.parse; any other type
 * yields null. The header is built from the record's own fields and then parsed through
 * DebugInfoHeader.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ssm.bmc.diag.IDebugInfo;
import com.velvera.ssm.bmc.diag.IDebugInfoHeader;

public final class DebugInfoFactory {
    private DebugInfoFactory() {
        throw new IllegalStateException("DebugInfoFactory class");
    }

    public static IDebugInfo getDebugInfo(byte type, byte version, byte[] raws) {
        IDebugInfo debugInfo = null;

        if (type == 0) {
            return AbstractNetworkDebugInfo.parse(version, raws);
        }

        return debugInfo;
    }

    /**
     * Header layout: type, version with final flag, record length, record checksum, header
     * checksum.
     */
    public static IDebugInfoHeader getDebugInfoHeader(IDebugInfo debugInfo, boolean isFinal) {
        byte[] headerRaw = new byte[5];

        headerRaw[0] = debugInfo.getType();
        headerRaw[1] = debugInfo.getVersion();
        // Only the low eight bits of the record length are kept; a 300-byte record would be
        // recorded as 44.
        headerRaw[2] = (byte) debugInfo.toRaws().length;
        headerRaw[3] = debugInfo.getCheckSum();

        if (isFinal) {
            // The final-record flag lives in the top bit of the version byte, where
            // DebugInfoHeader reads it.
            headerRaw[1] |= (byte) (1 << 7);
        }

        byte checksum = 0;
        // headerRaw[4] is still zero here, so adding it does not change the sum.
        for (int index = 0; index < 5; ++index) {
            checksum += headerRaw[index];
        }

        // Two's complement of the sum, so all five header bytes add to zero mod 256.
        checksum = (byte) (~checksum + 1);
        headerRaw[4] = checksum;

        return DebugInfoHeader.parse(headerRaw);
    }
}
