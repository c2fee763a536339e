/*
 * Fetches logical memory figures on Windows by querying the Win32_OperatingSystem class through
 * the platform's IWindowsElement. The constructor takes the element from OSPlatform. getRecords
 * requests four fields and then widens each returned row with a free physical memory label
 * followed by an empty value. A missing element, an empty result or a failed query yields an empty
 * array.
 */
package com.velvera.ssm.sysinfo.element.logicalmemory.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.logicalmemory.LogicalMemoryEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @SubClass WindowsLogicalMemoryInfo
 * @Description Class to retrieve logical memory usage information.
 */
@SuppressWarnings("CPD-START")
public class WindowsLogicalMemoryInfo extends AbstractLogicalMemoryInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsLogicalMemoryInfo.class);
    private static final String FAILED_TO_GET_LOGICAL_MEMORY_INFORMATION = "Failed to get logical memory information.";

    private IWindowsElement mElementImpl = null;

    public WindowsLogicalMemoryInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_OperatingSystem";
    }

    /**
     * The field order here sets the column order of the query, paired with getDisplayFields.
     */
    private String[] getFields() {
        return new String[]{
                LogicalMemoryEnum.TOTAL_VISIBLE.getName(),
                LogicalMemoryEnum.TOTAL_VM_SIZE.getName(),
                LogicalMemoryEnum.FREE_VM.getName(),
                LogicalMemoryEnum.SIZE_IN_PAGE.getName()
        };
    }

    public String[][] getRecords() {
        if (null == mElementImpl) {
            return new String[0][];
        }

        try {
            String[][] recordSet = mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());
            // Despite its name, col holds the number of rows; an empty result is returned
            // unchanged.
            int col = recordSet.length;
            if (0 == col) {
                return recordSet;
            }

            return postHandle(recordSet);
        } catch (Exception e) {
            LOGGER.error(FAILED_TO_GET_LOGICAL_MEMORY_INFORMATION, e);
        }

        return new String[0][];
    }

    private String[][] postHandle(String[][] aRecordSet) {
        if (0 == aRecordSet.length) {
            return aRecordSet;
        }

        int col = aRecordSet.length;
        int row = aRecordSet[0].length;
        // Each row becomes two cells wider; with 8 source cells, new rows have 10, with index 8
        // holding the FREE_PM display name and index 9 "". Only the first source row's cells are
        // copied into positions 0 to 7.
        String[][] newRecordSet = new String[col][row + 2];
        System.arraycopy(aRecordSet[0], 0, newRecordSet[0], 0, aRecordSet[0].length);

        // Append the free physical memory entry, which is left empty
        for (int i = 0; i < col; i++) {
            newRecordSet[i][row] = LogicalMemoryEnum.FREE_PM.getDisplayName();
            newRecordSet[i][row + 1] = "";
        }

        return newRecordSet;
    }

}
