/*
 * Reads a dump through DumpSmBiosProvider and checks decoded fields of several structure types. It
 * also builds raw entry points by hand to check that structure table lengths with the high bit of
 * their upper byte set come out positive.
 */
package com.velvera.ssm.sysinfo.smbios;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.sysinfo.smbios.table.RedfishProtocolRecord;
import com.velvera.ssm.sysinfo.smbios.table.Type1;
import com.velvera.ssm.sysinfo.smbios.table.Type17;
import com.velvera.ssm.sysinfo.smbios.table.Type38;
import com.velvera.ssm.sysinfo.smbios.table.Type4;
import com.velvera.ssm.sysinfo.smbios.table.Type42;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbstractSmBiosProviderTest {

    @Test
    void splitsTheStandInDumpIntoTypedStructures(@TempDir Path dir) throws Exception {
        // The provider takes its entry point and structure table from the dump in the temp
        // directory.
        ISmBiosProvider provider = DumpSmBiosProvider.create(dir);

        SMBiosEntryPoint entryPoint = provider.getSMBiosEntryPoint();
        // These values are bytes 0x07 and 0x08 of a 3.x entry point, giving version 3.5.
        assertEquals("3", entryPoint.getSMBiosMajorVersion());
        assertEquals("5", entryPoint.getSMBiosMinorVersion());

        // First three UUID fields are stored little-endian.
        Type1 type1 = (Type1) provider.getTablesByType(1).get(0);
        assertEquals("4B6F2A10-1C2D-4E3F-8A9B-0C1D2E3F4A5B", type1.getUUID());
        assertEquals("Stand-in Server", type1.getFamily());

        Type4 type4 = (Type4) provider.getTablesByType(4).get(0);
        assertArrayEquals(new byte[] {(byte) 0xF8, 0x06, 0x08, 0x00, (byte) 0xFF, (byte) 0xFB, (byte) 0xEB, (byte) 0xBF},
                type4.getProcessorID());
        assertEquals("32", type4.getThreadCountString());
        assertEquals(5, type4.getL2CacheHandle());

        // Size 0x7FFF points at the extended size; string numbers resolve past empty strings.
        List<ISmBiosTable> dimms = provider.getTablesByType(17);
        // The dump has two memory devices, and the second one is checked.
        assertEquals(2, dimms.size());
        Type17 dimm = (Type17) dimms.get(1);
        assertEquals("32768MB", dimm.getSize());
        assertEquals("DIMMB1", dimm.getDeviceLocator());
        assertEquals("DDR5", dimm.getMemoryTypeString());
        assertEquals("4800", dimm.getConfiguredSpeed().get());

        // Bit 0 of the base address marks I/O space; the modifier's bit 4 is the address's bit 0.
        assertEquals("0x0000000000000CA2", ((Type38) provider.getTablesByType(38).get(0)).getBaseAddressString());

        // The method name is spelled as the class declares it.
        List<RedfishProtocolRecord> records = ((Type42) provider.getTablesByType(42).get(0)).getProtoclRecords();
        assertEquals(1, records.size());
        assertEquals("127.0.0.1", records.get(0).getServiceIpAddress());
        // The port is returned as a string.
        assertEquals("8443", records.get(0).getServiceIpPort());
        assertEquals("255.0.0.0", records.get(0).getHostIpMask());

        // A type missing from the dump gives an empty list.
        assertTrue(provider.getTablesByType(5).isEmpty());
    }

    @Test
    void structureTableLengthsOver32KiBStayPositive() {
        // 24 bytes reach the end of the 3.0 entry point's 8-byte table address at 0x10.
        byte[] entryPoint3 = new byte[24];
        // Byte 0x0D is the second byte of the little-endian length at 0x0C, so 0x90 there makes
        // 0x9000. That is 36864, above 32767, where a signed 16-bit read would turn negative.
        entryPoint3[0x0D] = (byte) 0x90;
        assertEquals(0x9000, new SMBios3EntryPoint(entryPoint3).getStructureTableLength());

        // 31 bytes is the 2.1 entry point length, and its 16-bit table length sits at 0x16..0x17.
        byte[] entryPoint2 = new byte[31];
        // Setting only the high byte gives 0x9000, which is negative as a signed short but must
        // stay 36864.
        entryPoint2[0x17] = (byte) 0x90;
        assertEquals(0x9000, new SMBiosEntryPoint(entryPoint2).getStructureTableLength());
    }
}
