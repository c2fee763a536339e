/*
 * Runs the LSI adapter, virtual drive and physical drive elements against the script at
 * stubs/raid/storcli, linked at libs/native/storcli_x64 relative to the working directory, where
 * the elements look for the tool. The link is made once before the tests and removed afterwards
 * only if this class made it, so a tool already at that path is used and left in place. Each
 * record is a flat array of alternating field names and values, read with value(). The class runs
 * only on Linux on amd64.
 */
package com.velvera.ssm.sysinfo.element.storagevd.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velvera.ssm.sysinfo.element.storageadapter.impl.LSIStorageAdapterInfoStorCli;
import com.velvera.ssm.sysinfo.element.storagepd.impl.LSIStoragePDInfoStorCli;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledOnOs;
import org.junit.jupiter.api.condition.OS;

/**
 * The storage elements run the storcli stand-in (stubs/raid/storcli), linked where LSIUtil looks
 * for the tool: ./libs/native/storcli_x64.
 */
@EnabledOnOs(value = OS.LINUX, architectures = "amd64")
class LSIStorageVDInfoStorCliTest {

    private static final Path LINK = Paths.get("libs", "native", "storcli_x64");
    /**
     * Set only when linkStandIn created the link, so unlinkStandIn removes nothing it did not
     * make.
     */
    private static boolean sCreated;

    @BeforeAll
    static void linkStandIn() throws Exception {
        // Any file or link already at this path is used as it is.
        if (!Files.exists(LINK)) {
            Files.createDirectories(LINK.getParent());
            // The target is made absolute so the link resolves no matter which directory holds it.
            Files.createSymbolicLink(LINK, Paths.get("stubs", "raid", "storcli").toAbsolutePath());
            sCreated = true;
        }
    }

    @AfterAll
    static void unlinkStandIn() throws Exception {
        if (sCreated) {
            Files.delete(LINK);
            Files.deleteIfExists(LINK.getParent());
            Files.deleteIfExists(LINK.getParent().getParent());
        }
    }

    @Test
    void storcliOutputGivesAdapterVirtualDriveAndDriveRecords() {
        String[][] adapters = new LSIStorageAdapterInfoStorCli().getRecords();
        assertEquals(1, adapters.length);
        assertEquals("AVAGO MegaRAID SAS 9361-8i", value(adapters[0], "Product Name"));
        // One adapter, whose battery status reads Optimal.
        assertEquals("Optimal", value(adapters[0], "BBU Status Info"));

        String[][] vds = new LSIStorageVDInfoStorCli().getRecords();
        assertEquals(1, vds.length);
        assertEquals("0", value(vds[0], "DiskGroup ID"));
        assertEquals("RAID1", value(vds[0], "RAID Level"));
        assertEquals("Optimal", value(vds[0], "State"));
        // Size comes back as text with its unit, not as a number.
        assertEquals("446.625 GB", value(vds[0], "Size"));
        assertEquals("2", value(vds[0], "Number Of Drives Per Span"));
        // The virtual drive record carries the name of the OS block device it appears as.
        assertEquals("/dev/sda", value(vds[0], "OS Drive Name"));

        String[][] pds = new LSIStoragePDInfoStorCli().getRecords();
        assertEquals(2, pds.length);
        // The second drive sits in slot 1 and belongs to disk group 0, the same group as the RAID1
        // drive with two drives per span.
        assertEquals("1", value(pds[1], "Slot Number"));
        assertEquals("0", value(pds[1], "DiskGroup ID"));
        assertEquals("Online", value(pds[1], "Firmware state"));
    }

    private static String value(String[] aRecord, String aField) {
        // Steps over name/value pairs; the i + 1 < length test skips a trailing name that has no
        // value, and a field that is not found gives null.
        for (int i = 0; i + 1 < aRecord.length; i += 2) {
            if (aField.equals(aRecord[i])) {
                return aRecord[i + 1];
            }
        }
        return null;
    }
}
