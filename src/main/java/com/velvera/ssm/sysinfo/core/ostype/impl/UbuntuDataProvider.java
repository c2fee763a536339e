/*
 * Lists disks from udisks object paths, keeping the last path segment when it names a whole disk,
 * and falls back to the inherited listing when none does.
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
 * Ubuntu and Debian: disks from udisks, else the default listing.
 */
public class UbuntuDataProvider extends DefaultOsDataProvider {

    @Override
    public List<String> enumLinuxDiskName() {
        Set<String> disks = new LinkedHashSet<String>();
        String content = CommandShell.execute(new String[] {"/bin/sh", "-c", ILinuxCommand.udisks_enumerate});
        for (String line : StringUtil.splitToLines(content)) {
            // "/org/freedesktop/UDisks/devices/sda"
            String path = line.trim();
            // Blank lines and partitions such as ".../sda1" fail the whole-disk pattern in addDisk
            // and are dropped.
            addDisk(disks, path.substring(path.lastIndexOf('/') + 1));
        }
        return disks.isEmpty() ? super.enumLinuxDiskName() : new ArrayList<String>(disks);
    }
}
