/*
 * Turns the disk inventory's flat name-value records into ordered maps that carry the device
 * smartctl needs.
 */
package com.velvera.ssm.dao.storage.util;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.SysInfoException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The physical disks outside RAID as the inventory lists them.
 */
public class StorageUtil {

    /**
     * The device smartctl addresses a disk by.
     */
    public static final String SMART_INDEX = "SmartIndex";

    /**
     * Private, so the class only serves its static method.
     */
    private StorageUtil() {
    }

    /**
     * One map per disk record of the inventory, field name to value, plus "SmartIndex": the
     * disk's device ("Name", e.g. /dev/sda).
     *
     * @throws SysInfoException when the disks cannot be read
     */
    public static List<Map<String, String>> getAllPhysicalDisk() throws SysInfoException {
        List<Map<String, String>> disks = new ArrayList<>();
        // Elements are pairs: field name at an even index, its value right after.
        for (String[] record : OSPlatform.getDefaultSysInfoFactory().getRecords(SysInfoNameEnum.disk)) {
            Map<String, String> disk = new LinkedHashMap<>();
            // Reads the record in pairs, so an odd trailing element is dropped and a repeated name
            // keeps its last value.
            for (int i = 0; i + 1 < record.length; i += 2) {
                disk.put(record[i], record[i + 1]);
            }
            // Put last, so it overrides any field with that name, and it is null when the record
            // has no "Name". Example: [Name, /dev/sda, Model, X] gives {Name=/dev/sda, Model=X,
            // SmartIndex=/dev/sda}.
            disk.put(SMART_INDEX, disk.get("Name"));
            disks.add(disk);
        }
        return disks;
    }
}
