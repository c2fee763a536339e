/*
 * Implements physical memory access on Windows as no-ops: getBytes logs a warning and gives a
 * zero-filled array of the requested size, and both find forms log a warning and give -1 for not
 * found.
 */
package com.velvera.ssm.sysinfo.core.impl;

import com.velvera.ssm.sysinfo.core.IPhysicalMem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Physical memory on Windows. User programs can not map physical memory there, so reads give
 * zeros and searches find nothing, as LinuxPhysicalMem does when /dev/mem can not be opened.
 */
public class WindowsPhysicalMem implements IPhysicalMem {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsPhysicalMem.class);

    @Override
    public byte[] getBytes(long aBaseAddress, int aSize) {
        LOGGER.warn("Physical memory can not be read on Windows.");
        // A negative size throws NegativeArraySizeException.
        return new byte[aSize];
    }

    @Override
    public long find(byte[] aKeyword) {
        return find(0L, aKeyword);
    }

    @Override
    public long find(long aBaseAddress, byte[] aKeyword) {
        LOGGER.warn("Physical memory can not be searched on Windows.");
        return -1L;
    }
}
