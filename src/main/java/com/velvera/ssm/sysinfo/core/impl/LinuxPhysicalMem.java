/*
 * Reads and searches physical memory on Linux by mapping windows of /dev/mem through the native C
 * library wrapper. getBytes rounds the requested address down to a page boundary, maps that region
 * and copies out the requested bytes. find steps window starts from a base address up to
 * 0xffffffff in 0x20000-byte steps, maps each window, scans it byte by byte and returns the
 * physical address of the first match or -1. The static initializer picks the default start
 * address by OS word size, and find(byte[]) uses it. main and the test methods form a console
 * harness that locates, hex-dumps or parses a region.
 */
package com.velvera.ssm.sysinfo.core.impl;

import com.sun.jna.Pointer;
import com.velvera.ssm.common.CLibraryWrapper;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.element.bioslog.impl.AMIBIOSHeader;
import com.velvera.ssm.sysinfo.element.bioslog.impl.DMIEventLogMgr;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implement the {@link IPhysicalMem} interface.
 */
public class LinuxPhysicalMem implements IPhysicalMem {
    /**
     * One native wrapper, shared by every instance, performs every open, mmap, munmap and close in
     * this class.
     */
    private static final CLibraryWrapper C_LIBRARY_WRAPPER = CLibraryWrapper.get();
    /**
     * Size in bytes of each window that find maps and scans (0x20000 is 131072).
     */
    private static final int MEM_RANGE_STEP = 0x20000;
    private static long MEM_RANGE_START;
    /**
     * Inclusive upper bound for the window start addresses that find visits: 0xffffffff, the top
     * of the 32-bit address range.
     */
    private static long MEM_RANGE_END = Long.valueOf("ffffffff", 16);
    private static String MEM_PATH = "/dev/mem";
    private static Logger logger = LoggerFactory.getLogger(LinuxPhysicalMem.class);

    static {
        boolean is64BitOS = PlatformUtil.is64BitLinux();

        // The default scan start address depends on the OS word size.
        if (!is64BitOS) {
            // On 32-bit the default scan starts at 0xf0000 and on 64-bit at 0xf0000000; only the
            // start changes, and MEM_RANGE_END is the same for both.
            MEM_RANGE_START = Long.valueOf("f0000", 16);
        } else {
            MEM_RANGE_START = Long.valueOf("f0000000", 16);
        }
    }

    /**
     * args[0] is a hex command: 1 searches from args[1] for two signatures and dumps each one
     * found, and any other value dumps args[1] directly. args[1] is a hex address and args[2] a
     * decimal byte count; fewer than three arguments throws ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws IOException {
        AMIBIOSHeader.findLogBaseAddress();
        long cmd = Long.valueOf(args[0], 16);

        long startScan = Long.valueOf(args[1], 16);

        System.out.println("Scan from  = " + startScan);
        System.out.println("longvalue  = " + Long.valueOf(args[1], 16).longValue());
        long start = System.currentTimeMillis();
        long executionTime = System.currentTimeMillis() - start;
        System.out.println("diff = " + executionTime);

        long baseAddress = Long.valueOf(args[1], 16);
        int size = Integer.parseInt(args[2]);
        LinuxPhysicalMem meminfo = new LinuxPhysicalMem();
        byte[] signatures = new byte[] {0x5f, 0x53, 0x4d, 0x33, 0x5f};
        byte[] signatures2 = new byte[] {0x5f, 0x53, 0x4d, 0x5f};

        // -1 is the value find returns when nothing matches, so a dump runs only for a signature
        // that was located.
        long found1 = -1, found2 = -1;
        if (cmd == 1) {
            found1 = meminfo.testFind(baseAddress, signatures);

            found2 = meminfo.testFind(baseAddress, signatures2);

            if (found1 != -1) {
                meminfo.testDump(found1, size);
            }

            if (found2 != -1) {
                meminfo.testDump(found2, size);
            }
        } else {
            meminfo.testDump(baseAddress, size);
        }
    }

    public void testDump(long aBaseAddress, int aSize) {
        byte[] contents = getBytes(aBaseAddress, aSize);
        dump(aBaseAddress, contents);
    }

    /**
     * Reads the region with getBytes and prints every event log entry that DMIEventLogMgr parses
     * out of those bytes.
     */
    public void testParse(long aBaseAddress, int aSize){
        byte[] contents = getBytes(aBaseAddress, aSize);
        parse(contents);
    }

    private void parse(byte[] bb) {
        List<DMIEventLog> logs = DMIEventLogMgr.getInstance().parseLog(bb);
        for (DMIEventLog log : logs) {
            System.out.println(log.toString());
        }
    }

    /**
     * Prints the keyword bytes as signed decimals, then searches with find and prints the result
     * in hex; a miss (-1) prints as ffffffffffffffff.
     */
    public long testFind(long aBaseAddress, byte[] aKeyword) {
        System.out.print("Finding signatures ( " + aKeyword.length + " characters: ");
        for (byte signature : aKeyword) {
            System.out.print(signature + " ");
        }
        System.out.println(")...");

        long found = find(aBaseAddress, aKeyword);

        System.out.println("found = " + Long.toHexString(found));
        return found;
    }

    /**
     * mmap needs a page-aligned offset, so the address is rounded down and the mapping is enlarged
     * by the remainder. For example, with a 4096-byte page and address 0xf0010, pad is 0x10, the
     * mapping starts at 0xf0000 with aSize+16 bytes, and the copy starts at offset 16. An open or
     * mapping failure is logged, and the zero-filled array is returned unchanged. A negative aSize
     * throws before the try block.
     */
    @Override
    public byte[] getBytes(long aBaseAddress, int aSize) {
        int fhandle = -1;
        byte[] content = new byte[aSize];
        int memSize = 0;
        Pointer ptr = null;

        try {
            fhandle = C_LIBRARY_WRAPPER.open(MEM_PATH, 128);

            if (fhandle > 0) {
                int pageSize = C_LIBRARY_WRAPPER.getpagesize();
                long pad = aBaseAddress % pageSize;

                long startaddress = aBaseAddress - pad;
                memSize = aSize + (int) pad;

                ptr = C_LIBRARY_WRAPPER.mmap(Pointer.createConstant(0), memSize
                        , 1
                        , 2, fhandle, startaddress);
                // mmap reports failure as the pointer value -1. ptr is cleared so that the finally
                // block does not munmap it.
                if (-1L == Pointer.nativeValue(ptr)) {
                    ptr = null;
                    throw new IOException("Can not map " + MEM_PATH);
                }

                System.arraycopy(ptr.getByteArray(pad, aSize), 0, content, 0, aSize);
            }

        } catch (Throwable e) {
            logger.error("Fails to get BIOS from address " + MemoryUtil.displayAddress(aBaseAddress), e);
        } finally {
            // Cleanup runs only when open returned a positive descriptor, and the mapping is
            // released before the descriptor is closed.
            if (fhandle > 0) {

                if (null != ptr) {
                    C_LIBRARY_WRAPPER.munmap(ptr, memSize);
                }

                logger.debug("Close file handle.");
                C_LIBRARY_WRAPPER.close(fhandle);
            }
        }

        logger.debug("Exit getbytes()");
        return content;
    }


    /**
     * Returns the index of the first occurrence of aKeyword in aRangeBytes, or -1. For example,
     * range {1,2,3,2,3} with keyword {2,3} gives 1. An empty keyword, or one longer than the
     * range, gives -1.
     */
    public long findFromBytes(byte[] aRangeBytes, byte[] aKeyword) {
        boolean isFound = false;
        int found = -1;

        for (int j = 0; j + aKeyword.length <= aRangeBytes.length; j++) {
            for (int k = 0; k < aKeyword.length; k++) {
                if (aRangeBytes[j + k] != aKeyword[k]) {
                    // Current char don't match, trying to find next string.
                    isFound = false;
                    break;
                } else {
                    isFound = true;
                }
            }

            if (isFound == true) {
                found = j;
                break;
            }
        }

        return found;
    }

    /**
     * Searches from the OS-dependent MEM_RANGE_START.
     */
    @Override
    public long find(byte[] aKeyword) {
        return find(MEM_RANGE_START, aKeyword);
    }

    /**
     * Range search is not implemented.
     * @param aBaseAddress
     *   The base address to start the search from.
     * @param aEndAddress
     *   The end address of the search.
     * @param aKeyword
     *   The bytes to find.
     * @return
     *   Always -1.
     */
    public long find(long aBaseAddress, long aEndAddress, byte[] aKeyword) {
        return -1L;
    }

    /**
     * Each window start i is rounded down to a page. The mapping covers MEM_RANGE_STEP plus pad
     * bytes, and every offset where the whole keyword fits is compared. A window that fails to map
     * is skipped, so a hole does not end the scan. Returns -1 when /dev/mem cannot be opened or
     * nothing matches. An exception from a native call propagates after the descriptor is closed.
     */
    @Override
    public long find(long aBaseAddress, byte[] aKeyword) {
        int fhandle = -1;
        boolean isFound = false;
        long found = -1;

        try {
            fhandle = C_LIBRARY_WRAPPER.open(MEM_PATH, 128);

            if (fhandle > 0) {
                for (long i = aBaseAddress; i <= MEM_RANGE_END; i += MEM_RANGE_STEP) {
                    // With a 4096-byte page, pad stays the same on every iteration because 0x20000
                    // is a multiple of 4096. It is nonzero only when aBaseAddress itself is
                    // unaligned.
                    long pad = i % C_LIBRARY_WRAPPER.getpagesize();
                    int memSize = MEM_RANGE_STEP + (int) pad;
                    long startaddress = i - pad;

                    logger.debug("pad = {} ", pad);
                    logger.debug("memSize = {}", memSize);
                    logger.debug("startaddress = {}", startaddress);

                    Pointer ptr = C_LIBRARY_WRAPPER.mmap(Pointer.createConstant(0), memSize
                            , 1
                            , 2, fhandle, startaddress);
                    if (-1L == Pointer.nativeValue(ptr)) {
                        // Nothing was mapped, so there is nothing to unmap before moving to the
                        // next window.
                        continue;
                    }
                    for (long j = 0; j + aKeyword.length <= memSize; j++) {
                        for (int k = 0; k < aKeyword.length; k++) {
                            if (ptr.getByte(j + k) != aKeyword[k]) {
                                // Current char don't match, trying to find next string.
                                isFound = false;
                                break;
                            } else {
                                isFound = true;
                            }
                        }

                        if (isFound == true) {
                            // The result is a physical address: the aligned mapping start plus the
                            // offset inside the mapping, which already accounts for pad.
                            found = startaddress + j;
                            break;
                        }
                    }

                    // The mapping is released before the match check returns, so no window stays
                    // mapped.
                    if (null != ptr) {
                        logger.debug("Unmap memory.");
                        C_LIBRARY_WRAPPER.munmap(ptr, memSize);
                    }

                    if (isFound == true) {
                        return found;
                    }
                }


            }
        } finally {
            if (fhandle > 0) {
                C_LIBRARY_WRAPPER.close(fhandle);
            }
        }

        return found;
    }

    /**
     * Prints 16 bytes per row as two lines that share the address label. The first line shows hex
     * values. The second shows bytes 0x20 to 0x7e as characters and any other byte as '.'. The
     * loop exits only from the second inner loop, so an empty array prints one empty label pair,
     * and a length that is a multiple of 16 ends with an empty pair.
     */
    private void dump(long aBaseAddress, byte[] bb) {
        final int BYTE_PER_DUMP_LINE = 0x10;

        for (int i = 0; true; i += BYTE_PER_DUMP_LINE) {
            System.out.printf("%s: ", Long.toHexString(aBaseAddress + i));
            for (int j = 0; j < BYTE_PER_DUMP_LINE; j++) {
                int k = i + j;
                if (k >= bb.length) {
                    break;
                }
                System.out.printf(" %02x", bb[k]);
            }
            System.out.println();
            System.out.printf("%s: ", Long.toHexString(aBaseAddress + i));
            for (int j = 0; j < BYTE_PER_DUMP_LINE; j++) {
                int k = i + j;
                if (k >= bb.length) {
                    System.out.println();
                    return;
                }
                byte b = bb[k];
                System.out.printf("  %c", (b >= 0x20 && b < 0x7f) ? b : '.');
            }
            System.out.println();
        }
    }
}
