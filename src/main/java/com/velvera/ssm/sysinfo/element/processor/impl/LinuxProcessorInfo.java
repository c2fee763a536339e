/*
 * Returns the wrapped source's processor rows. Only when that source yields no rows does it fall
 * back to a new DmiProcessorInfo, which runs dmidecode when constructed. The system type always
 * comes from the wrapped source.
 */
package com.velvera.ssm.sysinfo.element.processor.impl;

import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxProcessorInfo extends AbstractProcessor {
    private static Logger logger = LoggerFactory.getLogger(LinuxProcessorInfo.class);

    private IProcessorInfo iProcessorInfo;

    public LinuxProcessorInfo(IProcessorInfo iProcessorInfo) {
        this.iProcessorInfo = iProcessorInfo;
    }

    public String[][] getRecords() {
        String[][] result = iProcessorInfo.getRecords();
        if (0 == result.length) result = new DmiProcessorInfo().getRecords();
        logger.debug("{} processor found.", result.length);
        return result;
    }

    public String getSystemType() {
        return iProcessorInfo.getSystemType();
    }
}
