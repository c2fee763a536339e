/*
 * Runs ILinuxCommand.composite_df and cuts the output into three parts. Names in the first part
 * act as a filter: a df or swap row is kept only when the base name of its first column is among
 * them. Each kept volume appends exactly seven cells to one flat list, so it is read in steps of
 * seven.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.command.ILinuxCommand;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The volumes of the block devices: lsblk, df -T and swapon -s in one run, separated by
 * "==========".
 */
public class CompositeDfCmd extends AbstractShellCommand {

    private static final String SEPARATOR = "==========";
    private static final int CELLS = 7;

    @Override
    protected String getCommandLine() {
        return ILinuxCommand.composite_df;
    }

    /**
     * @return a List&lt;String&gt; with 7 cells per volume, as df -T prints them: device, type,
     *         size, used and available (KB), use% and mount point. Only devices lsblk lists are
     *         kept; swap areas get type "swap" and no use% or mount point.
     */
    @Override
    public Object parse(String aContent) {
        List<String> cells = new ArrayList<String>();
        // Limit -1 keeps trailing empty parts, so an empty swap section still gives three parts;
        // fewer than three returns an empty list.
        String[] parts = (null == aContent ? "" : aContent).split(SEPARATOR, -1);
        if (parts.length < 3) {
            return cells;
        }

        Set<String> devices = new HashSet<String>();
        for (String line : StringUtil.splitToLines(parts[0].trim())) {
            // Only the first column of each line is taken as a device name.
            devices.add(line.trim().split("\\s+")[0]);
        }

        for (String line : StringUtil.splitToLines(parts[1].trim())) {
            // Limit 7 keeps a mount point with spaces whole in the last cell; a row with fewer
            // than seven columns is dropped.
            String[] row = line.trim().split("\\s+", CELLS);
            if (CELLS == row.length && devices.contains(baseName(row[0]))) {
                for (String cell : row) {
                    cells.add(cell);
                }
            }
        }

        for (String line : StringUtil.splitToLines(parts[2].trim())) {
            // Filename Type Size Used Priority
            String[] row = line.trim().split("\\s+");
            // Numeric size and used columns are required, which drops the header row; "/dev/sda2
            // partition 2097148 1024 -2" gives free 2097148 - 1024 = 2096124.
            if (row.length >= 4 && devices.contains(baseName(row[0])) && row[2].matches("\\d+") && row[3].matches("\\d+")) {
                long free = Long.parseLong(row[2]) - Long.parseLong(row[3]);
                cells.add(row[0]);
                cells.add("swap");
                cells.add(row[2]);
                cells.add(row[3]);
                cells.add(String.valueOf(free));
                // Swap has no use% or mount point, so two empty cells keep the row at seven.
                cells.add("");
                cells.add("");
            }
        }
        return cells;
    }

    private static String baseName(String aDevice) {
        // Strips the path, e.g. "/dev/sda1" becomes "sda1"; a name without '/' is returned whole.
        return aDevice.substring(aDevice.lastIndexOf('/') + 1);
    }
}
