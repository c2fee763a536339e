/*
 * Runs ILinuxCommand.cat_proc_cdrominfo and turns the row listing drive names into device paths,
 * in the order they appear.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.command.ILinuxCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * The CD-ROM drives the kernel knows, from /proc/sys/dev/cdrom/info.
 */
public class CatCdromInfoCmd extends AbstractShellCommand {

    private static final String DRIVE_NAME = "drive name:";

    @Override
    protected String getCommandLine() {
        return ILinuxCommand.cat_proc_cdrominfo;
    }

    /**
     * @return a List&lt;String&gt; of device paths from the "drive name:" line, e.g. "/dev/sr0"
     */
    @Override
    public Object parse(String aContent) {
        List<String> drives = new ArrayList<String>();
        for (String line : StringUtil.splitToLines(trim(aContent))) {
            // Only the drive-name row is read; the other rows of the table are skipped.
            if (line.startsWith(DRIVE_NAME)) {
                // The names are separated by white space, so "drive name: sr1 sr0" gives
                // ["/dev/sr1", "/dev/sr0"].
                for (String name : line.substring(DRIVE_NAME.length()).trim().split("\\s+")) {
                    // A row with no names trims to "", which splits into one empty token; this
                    // skips it.
                    if (!name.isEmpty()) {
                        drives.add("/dev/" + name);
                    }
                }
            }
        }
        return drives;
    }
}
