/*
 * Builds an SMBIOS dump through DumpSmBiosProvider and checks how PhysicalMemoryInfo selects
 * memory records by number and by field values, and how it totals capacity. Each record is a flat
 * array of alternating field names and values, so DEVICE_LOCATOR indexes the value that follows
 * the Device Locator name.
 */
package com.velvera.ssm.sysinfo.element.physicalmemory.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velvera.ssm.sysinfo.smbios.DumpSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PhysicalMemoryInfoTest {

    private static final int DEVICE_LOCATOR = 7;

    @Test
    void selectsRecordsByNumberAndByFieldValue(@TempDir Path dir) throws Exception {
        ISmBiosProvider provider = DumpSmBiosProvider.create(dir);
        // The constructor takes a supplier of the provider, so the dump-backed provider is handed
        // in through a lambda.
        PhysicalMemoryInfo info = new PhysicalMemoryInfo(() -> provider);

        assertEquals(2, info.getRecords().length);
        assertEquals("Capacity (Bytes)", info.getRecords()[0][16]);
        // 34359738368 bytes is 32 GiB, the size of one module.
        assertEquals("34359738368", info.getRecords()[0][17]);

        // -n: numbers start at 1, keep their order, and numbers without a record are dropped.
        String[][] picked = info.getRecords(new Integer[] {2, 3, 0, 1});
        assertEquals(2, picked.length);
        assertEquals("DIMMB1", picked[0][DEVICE_LOCATOR]);
        assertEquals("DIMMA1", picked[1][DEVICE_LOCATOR]);
        // With only two records, number 3 alone gives an empty result.
        assertEquals(0, info.getRecords(new Integer[] {2 + 1}).length);

        // -f: every pair must match a field's value exactly.
        assertEquals("DIMMB1", info.getRecords(Map.of("Device Locator", "DIMMB1"))[0][DEVICE_LOCATOR]);
        // Adding a serial number that the DIMMB1 record does not hold leaves no record meeting
        // both pairs.
        assertEquals(0, info.getRecords(Map.of("Device Locator", "DIMMB1", "Serial Number", "M00000A1")).length);
        // Values are compared case-sensitively, so lowercase dimmb1 finds nothing.
        assertEquals(0, info.getRecords(Map.of("Device Locator", "dimmb1")).length);

        // The beans GenericIterator fills give the capacity in KB.
        assertEquals(new BigDecimal(64L * 1024 * 1024), info.getTotalCapacity());
        assertEquals(2, info.getTotalCount());
    }
}
