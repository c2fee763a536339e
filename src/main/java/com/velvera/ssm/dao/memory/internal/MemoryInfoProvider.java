/*
 * Builds a per-module count for one ECC error type. check seeds a zero for every module in the
 * memory inventory, reads the log lines of that type within the condition's time, decodes them
 * into DMI event records and adds one for the module each record names. Both sides are keyed by
 * toKey, an upper-cased bank plus device locator, so inventory and log match regardless of case. A
 * record that names no listed module is only logged at debug level and is never counted.
 */
package com.velvera.ssm.dao.memory.internal;

import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.common.bioslog.LogErrorTypeEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.ISysInfoFactory;
import com.velvera.ssm.sysinfo.core.SysInfoException;
import com.velvera.ssm.sysinfo.element.physicalmemory.PhysicalMemoryEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Counts the ECC errors of each memory module in the BIOS log file: the records of the decoded
 * log name the module by "BankLocator" and "DeviceLocator", the inventory lists the modules.
 */
public class MemoryInfoProvider {
    private static Logger logger = LoggerFactory.getLogger(MemoryInfoProvider.class);

    private final ISysInfoFactory mSysinfo;
    private String mBiosLogPath;

    public MemoryInfoProvider(ISysInfoFactory aSysinfo) {
        mSysinfo = aSysinfo;
    }

    public void setBiosLogPath(String aBiosLogPath) {
        mBiosLogPath = aBiosLogPath;
    }

    /**
     * @param aConditions the condition of correctable errors under "m"
     */
    public List<MemECCBean> getMemCECCCheckResult(Map<String, BiosLogCondition> aConditions) {
        return check(aConditions.get("m"), LogErrorTypeEnum.SINGLE_BIT_ECC);
    }

    /**
     * @param aConditions the condition of uncorrectable errors under "M"
     */
    public List<MemECCBean> getMemUECCCheckResult(Map<String, BiosLogCondition> aConditions) {
        return check(aConditions.get("M"), LogErrorTypeEnum.MULTI_BIT_ECC);
    }

    /**
     * One bean per module of the inventory, in its order; a module fails (CRITICAL) when its
     * errors within the condition's time reach the condition's number.
     */
    private List<MemECCBean> check(BiosLogCondition aCondition, LogErrorTypeEnum aType) {
        // The LinkedHashMap keeps the inventory order, and seeding zeros gives error-free modules
        // an OK bean too. Two inventory rows with the same key collapse into one entry.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String key : getModuleKeys()) {
            counts.put(key, 0);
        }
        // Only the list for aType is taken from the reader's grouped result.
        List<String> lines = BiosLogUtil.readBiosLogFromFile(mBiosLogPath, aCondition.getDuration()).get(aType);
        for (DMIEventLog log : BiosLogUtil.convertDmiEventLogs(aCondition.getDuration(), lines)) {
            Map<String, Object> data = log.getJsonData();
            // A record without JSON data gets a null key. The map never holds null, so such a
            // record falls to the debug branch.
            String key = data == null ? null : toKey(data.get("BankLocator"), data.get("DeviceLocator"));
            if (counts.containsKey(key)) {
                counts.merge(key, 1, Integer::sum);
            } else {
                logger.debug("{} record of no listed module: {}", aType, log);
            }
        }
        List<MemECCBean> beans = new ArrayList<>();
        // With fail number 10, a count of 10 gives CRITICAL and 9 gives OK; with fail number 1,
        // one error fails the module. A fail number of 0 or less makes every module CRITICAL, even
        // with no errors.
        counts.forEach((key, count) -> beans.add(new MemECCBean(key, count, aCondition.getFailNumber(),
                count >= aCondition.getFailNumber() ? ExitCodeEnum.CRITICAL.getValue() : ExitCodeEnum.OK.getValue())));
        return beans;
    }

    private List<String> getModuleKeys() {
        List<String> keys = new ArrayList<>();
        // If the inventory read fails, the error is logged and the keys collected so far are
        // returned, so the check yields fewer beans or none instead of throwing.
        try {
            for (String[] record : mSysinfo.getRecords(SysInfoNameEnum.memory)) {
                keys.add(toKey(record[PhysicalMemoryEnum.BANK_LABEL.getIndex()],
                        record[PhysicalMemoryEnum.DEVICE_LOCATOR.getIndex()]));
            }
        } catch (SysInfoException e) {
            logger.error("Failed to list the memory modules.", e);
        }
        return keys;
    }

    private static String toKey(Object aBank, Object aDevice) {
        // String.valueOf turns a null locator into the text "null", so a key is still built.
        // Locale.ENGLISH keeps upper-casing independent of the default locale.
        return (String.valueOf(aBank) + " " + String.valueOf(aDevice)).toUpperCase(Locale.ENGLISH);
    }
}
