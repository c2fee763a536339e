/*
 * Parses a provision diagnostics area from one byte array in a single pass. The common header at
 * offset 0 tells where the session header sits and where the chain of debug info records begins.
 * The records are then walked header by header until the final flag or the end of the array.
 * Instances are only built through parse, and the parsed parts are exposed through getters.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ssm.bmc.diag.ICommonHeader;
import com.velvera.ssm.bmc.diag.IDebugInfo;
import com.velvera.ssm.bmc.diag.IDebugInfoHeader;
import com.velvera.ssm.bmc.diag.ISessionHeader;
import com.velvera.ssm.bmc.diag.ProvisionDiagInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The provision diagnostics area: a common header naming the offsets of the session header and
 * of the first debug info record; each record is a 5-byte header followed by its data, and the
 * header of the last one carries the final flag.
 */
public final class ProvisionDiagInfoImp implements ProvisionDiagInfo {

    private ICommonHeader commonHeader;
    private ISessionHeader sessionHeader;
    private final List<IDebugInfo> debugInfos = new ArrayList<>();

    private ProvisionDiagInfoImp() {
    }

    /**
     * Records of an unknown type are skipped; a truncated area throws IndexOutOfBoundsException or
     * the headers' UnhandledException.
     */
    public static ProvisionDiagInfo parse(byte[] raws) {
        ProvisionDiagInfoImp info = new ProvisionDiagInfoImp();
        info.commonHeader = CommonHeader.parse(Arrays.copyOfRange(raws, 0, CommonHeader.DATA_LEN));
        // Offsets are single unsigned bytes, so the session header and the first record must start
        // within the first 256 bytes of the area.
        int sessionOffset = info.commonHeader.getSessionHeaderOffset() & 0xFF;
        info.sessionHeader = SessionHeader.parse(
                Arrays.copyOfRange(raws, sessionOffset, sessionOffset + SessionHeader.DATA_LEN));

        int offset = info.commonHeader.getDebugInfoStartingOffset() & 0xFF;
        // The loop also stops when less than a full record header remains. A chain without a final
        // flag therefore ends at the array's end instead of running past it.
        while (offset + DebugInfoHeader.DATA_LEN <= raws.length) {
            byte[] headerRaws = Arrays.copyOfRange(raws, offset, offset + DebugInfoHeader.DATA_LEN);
            IDebugInfoHeader header = DebugInfoHeader.parse(headerRaws);
            offset += DebugInfoHeader.DATA_LEN;
            // A one-byte record length caps record data at 255 bytes. For example, a header at
            // offset 20h with length 10h puts the data at 25h to 34h and the next header at 35h.
            int length = header.getRecordLength() & 0xFF;
            // The start offset here never exceeds the array length. If the length runs past the
            // end, Arrays.copyOfRange pads the copy with zeros, so a short last record is parsed
            // from zero-filled bytes rather than failing here.
            IDebugInfo debugInfo = DebugInfoFactory.getDebugInfo(header.getType(), header.getVersion(),
                    Arrays.copyOfRange(raws, offset, offset + length));
            if (debugInfo != null) {
                info.debugInfos.add(debugInfo);
            }
            // The offset moves past the data even when an unknown type was skipped, keeping the
            // walk aligned on the next header.
            offset += length;
            if (header.isFinalRecord()) {
                break;
            }
        }
        return info;
    }

    public ICommonHeader getCommonHeader() {
        return commonHeader;
    }

    public ISessionHeader getSessionHeader() {
        return sessionHeader;
    }

    public List<IDebugInfo> getDebugInfos() {
        return debugInfos;
    }
}
