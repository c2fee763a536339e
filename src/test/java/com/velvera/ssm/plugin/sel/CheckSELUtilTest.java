/*
 * Tests CheckSELUtil.detectMaintenaceWindow with SEL records built from raw bytes. A case-open
 * assertion marks the start of a maintenance window of the given length. Records inside the window
 * are dropped from the result, and the result also carries the window's end as a 4-byte
 * little-endian timestamp.
 */
package com.velvera.ssm.plugin.sel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The maintenance window of the SEL health check.
 */
class CheckSELUtilTest {

    /**
     * A system event record at the given time (seconds since 1970).
     */
    private static SELRecordBean record(int id, long time, int sensorType, int dirType, int data1) {
        // Follows the IPMI 16-byte SEL layout: record ID (low byte only), record type 02h, the
        // timestamp least significant byte first, generator ID, EvM revision, sensor type, sensor
        // number 1, event direction and type, then event data 1 with data 2 and 3 set to FFh.
        byte[] raw = { (byte) id, 0, 0x02, (byte) time, (byte) (time >> 8), (byte) (time >> 16), (byte) (time >> 24),
                0x20, 0, 0x04, (byte) sensorType, 1, (byte) dirType, (byte) data1, (byte) 0xFF, (byte) 0xFF };
        return new SELRecordBean(SELRecord.fromRaw(raw));
    }

    @Test
    void eventsUpToTheDelayAfterTheLatestCaseOpenAreMaintenance() {
        SELRecordBean before = record(1, 1000, 0x01, 0x01, 0x59);
        // 6Fh is a sensor-specific assertion; the 0xEF used below is the same value with the
        // deassertion bit (80h) set.
        SELRecordBean caseOpen = record(2, 2000, 0x05, 0x6F, 0x00);
        SELRecordBean during = record(3, 2000 + 3600, 0x08, 0x6F, 0x01);
        SELRecordBean after = record(4, 2000 + 3601, 0x08, 0x6F, 0x01);
        // Case open at 2000 with a delay of 3600 puts the window's end at 5600. Everything up to
        // 5600 is dropped, including the earlier event at 1000 and the one at exactly 5600, and
        // only the event at 5601 remains. The end is returned little-endian: E0 15 00 00 is
        // 0x15E0, which is 5600.
        MaintenanceWindowResult result = CheckSELUtil.detectMaintenaceWindow(List.of(before, caseOpen, during, after),
                3600);
        assertEquals(List.of(after), result.getSels());
        assertArrayEquals(new byte[] { (byte) 0xE0, 0x15, 0, 0 }, result.getMaintenanceTimestamp());
    }

    @Test
    void noCaseOpenKeepsEveryEvent() {
        List<SELRecordBean> sels = List.of(record(1, 1000, 0x01, 0x01, 0x59),
                // the closing of the case (deassertion) starts no window
                record(2, 2000, 0x05, 0xEF, 0x00));
        MaintenanceWindowResult result = CheckSELUtil.detectMaintenaceWindow(sels, 3600);
        assertEquals(sels, result.getSels());
        // Without a window the records come back unchanged and the timestamp is null.
        assertNull(result.getMaintenanceTimestamp());
    }
}
