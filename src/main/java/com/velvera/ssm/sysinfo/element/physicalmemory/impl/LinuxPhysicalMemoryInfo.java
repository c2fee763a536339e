/*
 * Lists the memory modules on Linux by taking the inherited SMBIOS records and, only when they
 * come back empty, the records of a new DmiPhysicalMemoryInfo.
 */
package com.velvera.ssm.sysinfo.element.physicalmemory.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Memory modules on Linux: read from SMBIOS, from dmidecode only when SMBIOS gives nothing.
 */
public class LinuxPhysicalMemoryInfo extends PhysicalMemoryInfo {

    private static Logger logger = LoggerFactory.getLogger(LinuxPhysicalMemoryInfo.class);

    public LinuxPhysicalMemoryInfo(ISysInfoSupport aSysInfoSupport) {
        super(aSysInfoSupport);
    }

    @Override
    public String[][] getRecords() {
        String[][] result = super.getRecords();
        // A non-empty SMBIOS result is kept as is, so the two sources are never merged.
        if (0 == result.length) {
            result = new DmiPhysicalMemoryInfo().getRecords();
        }
        logger.debug("{} physical memory found.", result.length);
        return result;
    }
}
