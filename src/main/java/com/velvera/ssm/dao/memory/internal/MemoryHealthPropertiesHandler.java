/*
 * Reads each setting straight from the file through FileUtil on every call and caches nothing, so
 * an edit to the file applies at the next call. The condition strings are returned as raw text,
 * and BiosLogCondition in MemoryInfoImp parses them.
 */
package com.velvera.ssm.dao.memory.internal;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;

/**
 * The memory health settings in config/memoryhealth.properties: whether modules are monitored
 * and the BIOS log conditions that make a module fail ("m1d10": 10 correctable ECC errors within
 * a day; "M1y1": one uncorrectable error within a year). A missing file or key keeps the default.
 */
public class MemoryHealthPropertiesHandler {
    /**
     * Resolved once, when the class loads.
     */
    private static final String FILE_PATH = Consts.SD5_CONFIG_PATH + File.separator + "memoryhealth.properties";

    private static final String MONITORED = "monitored";
    private static final String CECC_CONDITION = "cecc_condition";
    private static final String UECC_CONDITION = "uecc_condition";

    public boolean isMonitored() {
        // With Boolean.TRUE as the default, monitoring is on unless the file turns it off.
        return FileUtil.getPropertyValue(FILE_PATH, MONITORED, Boolean.TRUE);
    }

    public String getCECCCondition() {
        return FileUtil.getPropertyValue(FILE_PATH, CECC_CONDITION, "m1d10");
    }

    public String getUECCCondition() {
        return FileUtil.getPropertyValue(FILE_PATH, UECC_CONDITION, "M1y1");
    }
}
