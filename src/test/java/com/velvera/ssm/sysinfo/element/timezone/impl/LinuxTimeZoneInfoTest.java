/*
 * Checks, only on Linux, that LinuxTimeZoneInfo returns one record with its field names at indexes
 * 0 and 2 and a description at index 3 of the form (GMT+hhmm) or (GMT-hhmm).
 */
package com.velvera.ssm.sysinfo.element.timezone.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledOnOs;
import org.junit.jupiter.api.condition.OS;

class LinuxTimeZoneInfoTest {

    @Test
    @EnabledOnOs(OS.LINUX)
    void recordHoldsTheZoneAndItsOffset() {
        String[][] records = new LinuxTimeZoneInfo().getRecords();

        assertEquals(1, records.length);
        // Compares both names as one array so a failure shows them together.
        assertArrayEquals(new String[] {"Standard Name", "Description"}, new String[] {records[0][0], records[0][2]});
        // The pattern needs a sign and exactly four digits, for example (GMT+0530); the value
        // itself becomes the failure message.
        assertTrue(records[0][3].matches("\\(GMT[+-]\\d{4}\\)"), records[0][3]);
    }
}
