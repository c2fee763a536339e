/*
 * Writes a hand-built BIOS event log area to a file, reads it back, and checks what
 * DMIEventLogMgr.parseLog returns. Each parsed record prints as date, time, a record number and a
 * JSON detail string. Of the five records in LOG, the one with a non-BCD date yields no entry, and
 * the one past the end of the log is never reached, so three come back.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DMIEventLogMgrTest {

    /**
     * A log area: a system boot record, a POST error record already read (length bit 7 set) with
     * POST results 09h, a CPU failure record of CPU 1, a record with a date that is not BCD, then
     * the end of the log and bytes after it.
     */
    private static final String LOG = "17 08 24 04 15 10 00 00"
            + " 08 8C 24 04 15 10 00 05 09 00 00 00"
            + " 0B 0C 24 04 16 23 59 59 80 01 00 00"
            + " 17 08 24 13 15 10 00 00"
            + " FF 00 17 08 24 04 15 10 00 00";

    @Test
    void parsesTheRecordsOfABiosLogFile(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("bioslog.bin");
        // ByteUtil turns the space-separated hex text into raw bytes, so the parser sees exactly
        // what a log file would hold.
        Files.write(file, ByteUtil.parseBytesStringToUnboxingBytes(LOG));

        List<DMIEventLog> logs = DMIEventLogMgr.getInstance().parseLog(Files.readAllBytes(file));

        assertEquals(3, logs.size());
        assertEquals("2024/04/15,10:00:00,23,", logs.get(0).toString());
        // The already-read bit in the length does not stop the POST error record from being
        // parsed, and its detail is a message built from its POST results.
        assertEquals("2024/04/15,10:00:05,8,{\"Msg\":\"Channel 2 timer error and CMOS battery failure\"}",
                logs.get(1).toString());
        assertTrue(logs.get(2).toString().startsWith("2024/04/16,23:59:59,11,{"));
        // getJsonData gives the CPU failure detail as a map, and fields the record does not set
        // read as NA.
        assertEquals(Map.of("CpuIndex", 1, "Subtype", "NA", "RootCause", "NA"), logs.get(2).getJsonData());
    }
}
