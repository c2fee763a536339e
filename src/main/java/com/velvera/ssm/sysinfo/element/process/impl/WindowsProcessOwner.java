/*
 * Turns a CSV task listing into a map from process ID to user name, using fixed column positions
 * and no header lookup.
 */
package com.velvera.ssm.sysinfo.element.process.impl;

import com.velvera.ssm.common.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the owners of the processes from the output of "tasklist /v /fo csv": a header line, then
 * one quoted line per process with the PID second and the user name seventh.
 */
public class WindowsProcessOwner {

    private static final int PID_COLUMN = 1;
    private static final int USER_COLUMN = 6;

    /**
     * @return process ID to user name; lines with too few columns are skipped
     */
    public Map<String, String> getOwnerMap(String aTaskList) {
        Map<String, String> owners = new HashMap<String, String>();
        String[] lines = StringUtil.splitToLines(aTaskList);
        // Starting at 1 skips the header line.
        for (int i = 1; i < lines.length; i++) {
            List<String> columns = StringUtil.splitCommand(lines[i], ',');
            // Needs at least seven columns since USER_COLUMN is 6; a repeated PID keeps the user
            // from its last line.
            if (columns.size() > USER_COLUMN) {
                owners.put(columns.get(PID_COLUMN).trim(), columns.get(USER_COLUMN).trim());
            }
        }
        return owners;
    }
}
