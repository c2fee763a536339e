/*
 * Compares SMARTHardDrive's physical disks with what SMARTCTL --scan prints on the machine running
 * the test, and skips the test where that executable is absent.
 */
package com.velvera.ssm.dao.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.velvera.ssm.dao.storage.bean.DeviceBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class SMARTHardDriveTest {

    private static final String SMARTCTL = "/usr/sbin/smartctl";

    @Test
    void listsTheDisksSmartctlScansOnThisMachine() throws Exception {
        assumeTrue(new File(SMARTCTL).canExecute(), "smartctl (Debian smartmontools) is not installed");
        Process scan = new ProcessBuilder(SMARTCTL, "--scan").start();
        // Reading all output before waitFor keeps a full pipe from stalling the process.
        String output = new String(scan.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        scan.waitFor();
        // "/dev/sda -d sat # /dev/sda [SAT], ATA device": the device smartctl takes is before '#'
        List<String> expected = output.lines().filter(l -> l.contains("#")).map(l -> l.substring(0, l.indexOf('#')))
                .toList();

        SMARTHardDrive smart = new SMARTHardDrive();
        assertTrue(smart.isSmartCtlReady());
        List<DeviceBean> disks = smart.getAllPhysicalDisks();
        assertEquals(expected, disks.stream().map(DeviceBean::getSmartIndex).toList());
    }
}
