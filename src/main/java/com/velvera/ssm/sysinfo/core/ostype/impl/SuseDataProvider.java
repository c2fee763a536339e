/*
 * Lists disks from hwinfo output by the third whitespace-separated cell, falling back to the
 * inherited listing when no whole disk is found.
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
 * SUSE: disks from hwinfo, else the default listing.
 */
public class SuseDataProvider extends DefaultOsDataProvider {

    @Override
    public List<String> enumLinuxDiskName() {
        Set<String> disks = new LinkedHashSet<String>();
        String content = CommandShell.execute(new String[] {"/bin/sh", "-c", ILinuxCommand.hwinfo_hdd});
        for (String line : StringUtil.splitToLines(content)) {
            // "  Device File: /dev/sda (/dev/sg0)"
            String[] cells = line.trim().split("\\s+");
            // On "Device File: /dev/sda (/dev/sg0)" the cells are "Device", "File:" and
            // "/dev/sda", so the third cell holds the disk and the alias in the fourth is ignored.
            if (cells.length > 2 && cells[2].startsWith("/dev/")) {
                addDisk(disks, cells[2].substring(cells[2].lastIndexOf('/') + 1));
            }
        }
        return disks.isEmpty() ? super.enumLinuxDiskName() : new ArrayList<String>(disks);
    }
}
