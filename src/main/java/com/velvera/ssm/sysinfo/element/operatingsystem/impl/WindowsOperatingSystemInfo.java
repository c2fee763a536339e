/*
 * Reads Win32_OperatingSystem through the Windows element and returns its records, with the total
 * visible memory value replaced by the physical memory total from LogicalMemory. getRecords
 * returns an empty result unchanged and passes any other result to postHandle. A failure,
 * including a missing Windows element, is logged and gives an empty array.
 */
package com.velvera.ssm.sysinfo.element.operatingsystem.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.logicalmemory.impl.LogicalMemory;
import com.velvera.ssm.sysinfo.element.operatingsystem.OperatingSystemEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsOperatingSystemInfo extends AbstractOperatingSystemInfo
{
    private static final String FAILED_TO_GET_OPERATING_SYSTEM_INFORMATION = "Failed to get operating system information.";
    private Logger logger = LoggerFactory.getLogger(WindowsOperatingSystemInfo.class);

    private IWindowsElement mElementImpl = null;

    public WindowsOperatingSystemInfo()
    {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName()
    {
        return "Win32_OperatingSystem";
    }

    /**
     * Twenty fields stored as display-name/value pairs fill 40 columns, so the last value slot is
     * 39.
     */
    private String[] getFields()
    {
        return new String[] {
            OperatingSystemEnum.CAPTION.getName(),
            OperatingSystemEnum.DESCRIPTION.getName(),
            OperatingSystemEnum.VERSION.getName(),
            OperatingSystemEnum.BUILD_TYPE.getName(),
            OperatingSystemEnum.CSD_VERSION.getName(),
            OperatingSystemEnum.MANUFACTURER.getName(),
            OperatingSystemEnum.SERIAL_NUMBER.getName(),
            OperatingSystemEnum.REGISTERED_USER.getName(),
            OperatingSystemEnum.ORGANIZATION.getName(),
            OperatingSystemEnum.WIN_DIRECTORY.getName(),
            OperatingSystemEnum.SYS_DIRECTORY.getName(),
            OperatingSystemEnum.FREE_PM.getName(),
            OperatingSystemEnum.FREE_SIPF.getName(),
            OperatingSystemEnum.FREE_VM.getName(),
            OperatingSystemEnum.MAX_PM.getName(),
            OperatingSystemEnum.NUMBER_OF_PROCESS.getName(),
            OperatingSystemEnum.NUMBER_OF_USERS.getName(),
            OperatingSystemEnum.USED_SIPF.getName(),
            OperatingSystemEnum.TOTAL_VM_SIZE.getName(),
            OperatingSystemEnum.TOTAL_VISIBLE_SIZE.getName()
        };
    }

    public String[][] getRecords()
    {
        try
        {
            // This overload takes the fields, the display fields and the class name, not a query
            // string.
            String[][] recordSet = mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());

            int col = recordSet.length;
            if (0 == col)
            {
                return recordSet;
            }

            return postHandle(recordSet);
        }
        catch (Exception e)
        {
            logger.error(FAILED_TO_GET_OPERATING_SYSTEM_INFORMATION, e);
            return new String[0][];
        }
    }

    private String[][] postHandle(String[][] aRecordSet)
    {
        int col = aRecordSet.length;
        int row = aRecordSet[0].length;
        // Only the first record's columns are copied; any further rows stay filled with nulls
        // apart from slot 39.
        String[][] newRecordSet = new String[col][row];
        System.arraycopy(aRecordSet[0], 0, newRecordSet[0], 0, aRecordSet[0].length);

        // When no logical-memory element exists, slot 39 becomes an empty string.
        LogicalMemory logicalMem = (LogicalMemory) OSPlatform.getDefaultSysInfoFactory().
                getObject(SysInfoNameEnum.logicalmemory).getFirst();
        for (int i = 0; i < col; i++)
        {
            // value slot of the total visible memory size
            newRecordSet[i][39] = logicalMem != null ? logicalMem.getTotalPhysicalMemory(): "";
        }

        return newRecordSet;
    }
}
