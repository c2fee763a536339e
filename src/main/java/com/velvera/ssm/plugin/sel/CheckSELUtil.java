/*
 * Finds the latest chassis intrusion in a SEL and drops every record up to a delay after it. The
 * remaining records and the window end come back together in a MaintenanceWindowResult.
 */
package com.velvera.ssm.plugin.sel;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The maintenance window of a SEL: opening the chassis starts it, and the events up to the case
 * open delay after the latest opening belong to the maintenance, not to the health of the system.
 */
public final class CheckSELUtil {
    private static final byte PHYSICAL_SECURITY = 0x05;

    private CheckSELUtil() {
    }

    /**
     * @param caseopenDelayTime seconds after the latest chassis intrusion that still belong to the
     *     maintenance
     * @return The records after the window and the window's end; all records and no end when the
     *     SEL holds no chassis intrusion
     */
    public static MaintenanceWindowResult detectMaintenaceWindow(List<SELRecordBean> sels, int caseopenDelayTime) {
        long caseOpen = -1;
        for (SELRecordBean sel : sels) {
            if (isChassisIntrusion(sel)) {
                caseOpen = Math.max(caseOpen, toSeconds(sel.getTimeStamp()));
            }
        }
        if (caseOpen < 0) {
            return new MaintenanceWindowResult(sels, null);
        }
        long windowEnd = caseOpen + caseopenDelayTime;
        byte[] end = new byte[4];
        ByteUtility.longTo4Bytes(end, 0, windowEnd);
        // With the latest intrusion at 1000 s and a delay of 300, the end is 1300: a record at
        // 1300 is dropped and one at 1301 kept. Records before the intrusion, and the intrusion
        // itself, are dropped too.
        List<SELRecordBean> after = sels.stream().filter(sel -> toSeconds(sel.getTimeStamp()) > windowEnd)
                .collect(Collectors.toList());
        return new MaintenanceWindowResult(after, end);
    }

    /**
     * Physical security, General Chassis Intrusion (offset 0), asserted.
     */
    private static boolean isChassisIntrusion(SELRecordBean sel) {
        // The low nibble of event data 1 is the offset, and bit 7 of the event direction byte is 0
        // for an assertion, so a deassertion never opens a window.
        return sel.getSensorType() == PHYSICAL_SECURITY && (sel.getEventData1() & 0x0F) == 0
                && (sel.getEventDir() & 0x80) == 0;
    }

    /**
     * The SEL timestamp: seconds since 1970, least significant byte first.
     */
    private static long toSeconds(byte[] timestamp) {
        // Each byte is masked with 0xFFL before the shift, so a high byte stays positive: {0x10,
        // 0, 0, 0} gives 16 and {0, 0, 0, 0x80} gives 2147483648.
        return (timestamp[0] & 0xFFL) | (timestamp[1] & 0xFFL) << 8 | (timestamp[2] & 0xFFL) << 16
                | (timestamp[3] & 0xFFL) << 24;
    }
}
