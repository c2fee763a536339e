/*
 * Returns the computer system records of ComputerSystemInfo and falls back to a
 * DmiComputerSystemInfo only when those records are empty.
 */
package com.velvera.ssm.sysinfo.element.computersystem.impl;

import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The computer system on Linux: read from SMBIOS, from dmidecode only when SMBIOS gives nothing.
 */
public class LinuxComputerSystemInfo extends ComputerSystemInfo {

    private static Logger logger = LoggerFactory.getLogger(LinuxComputerSystemInfo.class);

    public LinuxComputerSystemInfo(IElementInfoFactory aElementFactory, ISysInfoSupport aSysInfoSupport) {
        super(aElementFactory, aSysInfoSupport);
    }

    @Override
    public String[][] getRecords() {
        String[][] result = super.getRecords();
        if (0 == result.length) {
            // The fallback object is built anew on each empty call and without arguments, so it is
            // handed this object's element factory before its records are read.
            DmiComputerSystemInfo dmiInfo = new DmiComputerSystemInfo();
            dmiInfo.mElementFactory = mElementFactory;
            result = dmiInfo.getRecords();
        }
        logger.debug("{} computer system found.", result.length);
        return result;
    }
}
