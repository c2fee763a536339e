/*
 * Locates the SMBIOS entry point and structure table on Linux by reading physical memory.
 * getSMBiosEntryPoint first looks for an SMBIOS3 address in the EFI systab file. If none is found,
 * it reads the legacy segment and scans for the "_SM3_" anchor, then for "_SM_" paired with
 * "_DMI_". retrieveRawData then uses that entry point's table address and length to fill
 * mSmBiosRawData. getSMBiosEntryPoint2 is a separate 2.x-only scan that maps /dev/mem through the
 * C library.
 */
package com.velvera.ssm.sysinfo.smbios.platform;

import com.sun.jna.Pointer;
import com.velvera.ssm.common.CLibraryWrapper;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.core.CLibrary;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.LinuxPhysicalMem;
import com.velvera.ssm.sysinfo.smbios.SMBios3EntryPoint;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxJnaSmBiosProvider extends SystemSmBiosProvider {

    private static Logger LOGGER = LoggerFactory.getLogger(LinuxJnaSmBiosProvider.class);

    private static final String SYS_FIRMWARE_EFI_SYSTAB = "/sys/firmware/efi/systab";

    private static final String SMBIOS3_PREFIX = "SMBIOS3=0x";

    private static final CLibraryWrapper C_LIBRARY_WRAPPER = CLibraryWrapper.get();

    static final int SMBIOS_RANGE_START = 0x000F0000;

    static final int SMBIOS_RANGE_END = 0x000FFFFF;

    /**
     * Equals 0xFFFF, so scans cover 65535 bytes from the range start.
     */
    static final int SMBIOS_RANGE_SIZE = SMBIOS_RANGE_END - SMBIOS_RANGE_START;

    static final int O_RDONLY = 0;

    static final int O_SYNC = 0x80;

    static final int PROT_READ = 0x1;

    static final int SEEK_CUR = 1;

    static final String MEM_FILE_PATH = "/dev/mem";

    @Override
    protected void retrieveRawData() {
        LOGGER.info("Read smbios data from /dev/mem.");
        SMBiosEntryPoint entryPoint = getSMBiosEntryPoint();

        if (null != entryPoint) {
            // copyOfRange returns exactly getStructureTableLength() bytes, zero-filling if the
            // read came back shorter.
            mSmBiosRawData = Arrays.copyOfRange(getSmBiosRawData(entryPoint.getStructureTableAddress(), entryPoint.getStructureTableLength()),
                    0, entryPoint.getStructureTableLength());

        } else {
            // A null entry point means neither anchor was found, so no table address is known.
            throw new UnhandledException("Can not get SMBios structure entry point!");
        }
    }

    @Override
    public SMBiosEntryPoint getSMBiosEntryPoint() {
        LOGGER.info("Read smbios entry point from /dev/mem.");
        SMBiosEntryPoint entryPoint = null;

        int memSize = 0;
        int pageSize = C_LIBRARY_WRAPPER.getpagesize();
        // The start is shifted down to a page boundary and the size grows by the same amount. With
        // 4096-byte pages, 0xF0000 % 4096 is 0, so the read covers 0xF0000 for 0xFFFF bytes.
        int pad = SMBIOS_RANGE_START % pageSize;
        long startAddress = SMBIOS_RANGE_START - pad;
        memSize = SMBIOS_RANGE_SIZE + pad;
        IPhysicalMem physMem = new LinuxPhysicalMem();

        // An SMBIOS3 address from the EFI systab replaces the legacy range. On -1 (no SMBIOS3
        // line, or a read or parse failure) the page-aligned legacy values stay.
        if (FileUtil.isExist(SYS_FIRMWARE_EFI_SYSTAB)) {
            long addressFromEFI = getEntryPointAddressFromEFI();
            startAddress = (addressFromEFI != -1) ? addressFromEFI : startAddress;
            // SMBIOS 3.x only need to read the length of smbios3_entry_point_t
            memSize = (addressFromEFI != -1) ? 24 : memSize;
        }

        byte[] entryBytes = physMem.getBytes(startAddress, memSize);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("start to find entry point at address : {} length: {} ", MemoryUtil.displayAddress(startAddress), memSize);
        }
        // find smbios 3.x entry point first

        for (int i = 0; i < memSize; i++) {
            // The first match wins. If fewer than 24 bytes remain, Arrays.copyOfRange zero-fills
            // the rest.
            if (entryBytes[i] == (byte) '_' && i + 4 < memSize && entryBytes[i + 1] == (byte) 'S' && entryBytes[i + 2] == (byte) 'M'
                    && entryBytes[i + 3] == (byte) '3' && entryBytes[i + 4] == (byte) '_') {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("found smbios 3.x entry point at : {} ", MemoryUtil.displayAddress(i));
                }
                entryPoint = new SMBios3EntryPoint(Arrays.copyOfRange(entryBytes, i, i + 24));
                return entryPoint;
            }
        }

        // can not find 3.x, then find SMBIOS 2.x
        for (int i = 0; i < memSize; i++) {
            // "_SM_" counts only when "_DMI_" sits at offsets 16 to 20 after it; otherwise the
            // scan moves on. The 31 copied bytes are the SMBIOS 2.x entry-point length.
            if (entryBytes[i] == (byte) '_' && i + 3 < memSize && entryBytes[i + 1] == (byte) 'S' && entryBytes[i + 2] == (byte) 'M'
                    && entryBytes[i + 3] == (byte) '_') {
                if (i + 21 < memSize && entryBytes[i + 16] == (byte) '_' && entryBytes[i + 17] == (byte) 'D' && entryBytes[i + 18] == (byte) 'M'
                        && entryBytes[i + 19] == (byte) 'I' && entryBytes[i + 20] == (byte) '_') {
                    // _DMI_ is very important
                    LOGGER.debug("found smbios 2.x entry point at : {} ", MemoryUtil.displayAddress(i));
                    entryPoint = new SMBiosEntryPoint(Arrays.copyOfRange(entryBytes, i, i + 31));
                    return entryPoint;
                } else {
                    continue;
                }
            }
        }
        return entryPoint;
    }

	/**
	 * Maps the legacy segment with mmap and scans for 2.x anchors only. The loop keeps going after
	 * a match, so the last valid "_SM_"/"_DMI_" pair wins. Returns null when open fails or mmap
	 * returns -1, its failure value.
	 */
	public SMBiosEntryPoint getSMBiosEntryPoint2() {
		SMBiosEntryPoint entryPoint = null;
		ByteBuffer buffer = null;
		ByteBuffer membuffer = null;
		Pointer memPointer = null;
		int memSize = 0;
		int fileHandle = CLibrary.INSTANCE.open(MEM_FILE_PATH, O_SYNC);
		if (fileHandle < 0) {
			return entryPoint;
		}
		try {
			int pageSize = CLibrary.INSTANCE.getpagesize();
			int pad = SMBIOS_RANGE_START % pageSize;
			int startAddress = SMBIOS_RANGE_START - pad;
			memSize = SMBIOS_RANGE_SIZE + pad;
			memPointer = CLibrary.INSTANCE.mmap(Pointer.createConstant(0), memSize, PROT_READ, 2, fileHandle, startAddress);
			if (Pointer.nativeValue(memPointer) == -1L) {
				memPointer = null;
				return entryPoint;
			}

			for (int i = 0; i < memSize; i++) {
				if (memPointer.getByte(i) == '_' &&  i + 3 < memSize && memPointer.getByte(i + 1) == 'S'
						&& memPointer.getByte(i + 2) == 'M' && memPointer.getByte(i + 3) == '_') {
					if (i + 21 < memSize && memPointer.getByte(i + 16) == '_' && memPointer.getByte(i + 17) == 'D'
							&& memPointer.getByte(i + 18) == 'M' && memPointer.getByte(i + 19) == 'I'
							&& memPointer.getByte(i + 20) == '_') {
						// _DMI_ is very important
						entryPoint = new SMBiosEntryPoint(memPointer.getByteArray(i, 31));
					} else {
						continue;
					}
				}
			}

		} finally {
			// Runs on every exit path; after a failed mmap, memPointer was reset to null so munmap
			// is skipped.
			if (fileHandle > 0) {
				CLibrary.INSTANCE.close(fileHandle);
			}
			clear(buffer);
			clear(membuffer);
			if(null != memPointer){
				CLibrary.INSTANCE.munmap(memPointer, memSize);
			}
		}
		return entryPoint;
	}

    private byte[] getSmBiosRawData(long startAddress, int size) {

        IPhysicalMem physMem = new LinuxPhysicalMem();

        return physMem.getBytes(startAddress, size);
    }


    /**
     * Returns the SMBIOS3 address from the EFI systab file, or -1; read and parse errors are
     * logged, not thrown.
     */
    private long getEntryPointAddressFromEFI() {
        long addressSmbios = -1;
        try {
            String[] lines = StringUtil.splitToLines(FileUtil.getContent(new File(SYS_FIRMWARE_EFI_SYSTAB)));
            addressSmbios = findAddress(lines, SMBIOS3_PREFIX);
        } catch (IOException | NumberFormatException e) {
            LOGGER.error("", e);

        }
        return addressSmbios;

    }

    /**
     * The digits are taken from the prefix's length counted from the line start and parsed as base
     * 16, so "SMBIOS3=0x7f4d5000" yields 0x7f4d5000. An "SMBIOS=0x..." line does not contain the
     * prefix and is skipped.
     */
    private static long findAddress(String[] lines, String smbiosVerPrefix) {
        for (String line : lines) {
            int found = line.indexOf(smbiosVerPrefix);
            if (found != -1) {
                return Long.valueOf(line.substring(smbiosVerPrefix.length(), line.length()), 16);
            }
        }
        return -1;
    }

}
