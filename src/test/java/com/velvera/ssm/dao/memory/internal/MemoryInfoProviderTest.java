/*
 * Runs MemoryInfoProvider's correctable and uncorrectable ECC checks over a BIOS log file for two
 * memory modules and compares each module's error count and state. The modules come from a fixed
 * record table, each log line names its module by bank and device locator, and the checks apply
 * the BiosLogCondition map.
 */
package com.velvera.ssm.dao.memory.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.core.ISysInfoFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MemoryInfoProviderTest {

    /**
     * getRecords supplies the modules. Each row is a flat run of label and value pairs, and its
     * Bank Label and Device Locator give the module key: for example, P0_Node0 and DIMMA1 become
     * P0_NODE0 DIMMA1.
     */
    private static final ISysInfoFactory TWO_MODULES = new ISysInfoFactory() {
        @Override
        public IElementInfo getObject(SysInfoNameEnum aName) {
            return null;
        }

        @Override
        public String[][] getRecords(SysInfoNameEnum aName) {
            return new String[][] {
                { "Tag", "", "Description", "", "Bank Label", "P0_Node0", "Device Locator", "DIMMA1" },
                { "Tag", "", "Description", "", "Bank Label", "P0_Node0", "Device Locator", "DIMMB1" } };
        }
    };

    @Test
    void countsEachModulesEccRecordsWithinTheConditionsTime(@TempDir Path dir) throws Exception {
        // Each log line is this date,time stamp, then the error type, then a JSON object naming
        // the module.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd,HH:mm:ss");
        String now = format.format(new Date());
        String old = format.format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)));
        String a1 = ",{\"BankLocator\":\"P0_Node0\",\"DeviceLocator\":\"DIMMA1\"}";
        String b1 = ",{\"BankLocator\":\"P0_Node0\",\"DeviceLocator\":\"DIMMB1\"}";
        // type 1: single-bit (correctable) ECC, type 2: multi-bit (uncorrectable)
        Path log = Files.write(dir.resolve("bioslog.txt"), List.of(now + ",1" + a1, now + ",1" + a1, now + ",1" + a1,
                old + ",1" + a1, now + ",1" + b1, now + ",2" + b1));

        MemoryInfoProvider provider = new MemoryInfoProvider(TWO_MODULES);
        provider.setBiosLogPath(log.toString());
        Map<String, BiosLogCondition> conditions = Map.of("m", new BiosLogCondition("m1d3"), "M",
                new BiosLogCondition("M1y1"));

        // 3 correctable errors within a day fail DIMMA1; the one 3 days back does not count
        assertEquals(List.of("P0_NODE0 DIMMA1:3:2", "P0_NODE0 DIMMB1:1:0"),
                provider.getMemCECCCheckResult(conditions).stream().map(MemoryInfoProviderTest::toText).toList());
        // Only type 2 counts here: DIMMA1 has none, and DIMMB1's single one already gives state 2.
        assertEquals(List.of("P0_NODE0 DIMMA1:0:0", "P0_NODE0 DIMMB1:1:2"),
                provider.getMemUECCCheckResult(conditions).stream().map(MemoryInfoProviderTest::toText).toList());
    }

    /**
     * Shows a result as key:failCount:state so that whole lists compare as text.
     */
    private static String toText(MemECCBean aBean) {
        return aBean.getKey() + ":" + aBean.getFailCount() + ":" + aBean.getState();
    }
}
