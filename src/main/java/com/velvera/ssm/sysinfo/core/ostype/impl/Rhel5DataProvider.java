/*
 * Lists disks from the HAL device listing by taking each quoted /dev path, and falls back to the
 * inherited link-based listing when that gives no whole disk.
 */
package com.velvera.ssm.sysinfo.core.ostype.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.command.ILinuxCommand;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * RHEL 5 and 6: disks from the HAL device list, else the default listing.
 */
public class Rhel5DataProvider extends DefaultOsDataProvider {

    @Override
    public List<String> enumLinuxDiskName() {
        Set<String> disks = new LinkedHashSet<String>();
        String content = CommandShell.execute(new String[] {"/bin/sh", "-c", ILinuxCommand.hal_device_of_hdd});
        for (String line : StringUtil.splitToLines(content)) {
            // "  block.device = '/dev/sda'  (string)"
            int start = line.indexOf("'/dev/");
            if (-1 != start) {
                // Cuts between the opening quote and the next quote, so "'/dev/sda'" gives
                // /dev/sda; addDisk then keeps "sda" only if it is a whole disk.
                String device = line.substring(start + 1, line.indexOf('\'', start + 1));
                addDisk(disks, device.substring(device.lastIndexOf('/') + 1));
            }
        }
        return disks.isEmpty() ? super.enumLinuxDiskName() : new ArrayList<String>(disks);
    }
}
