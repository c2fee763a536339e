/*
 * Reads logical disks on Windows by asking the shared Windows element for nine Win32_LogicalDisk
 * properties, one per display column, and returns its rows as they come. The element is taken once
 * in the constructor. When it is null or the query throws, an empty array comes back.
 */
package com.velvera.ssm.sysinfo.element.logicaldisk.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The logical disks on Windows, from WMI Win32_LogicalDisk.
 */
public class WindowsLogicalDiskInfo extends AbstractLogicalDiskInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsLogicalDiskInfo.class);
    private static final String FAILED_TO_GET_LOGICAL_DISK_INFORMATION = "Failed to get logical disk information.";

    private IWindowsElement mElementImpl = null;

    public WindowsLogicalDiskInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_LogicalDisk";
    }

    /**
     * One property per display field, in the same order.
     */
    private String[] getFields() {
        // Paired by position with the titles, so "Size" and "FreeSpace" fill the two byte columns
        // at positions 5 and 6. Moving a name here moves its values under another title.
        return new String[] {
            "DeviceID", "Name", "Description", "DriveType",
            "FileSystem", "Size", "FreeSpace", "VolumeName",
            "VolumeSerialNumber"
        };
    }

    /**
     * Returns an empty array when no Windows element is available or the query throws.
     */
    public String[][] getRecords() {
        if (null == mElementImpl) {
            return new String[0][];
        }
        try {
            return mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());
        } catch (Exception e) {
            // Any failure is logged and reported to the caller as no disks.
            LOGGER.error(FAILED_TO_GET_LOGICAL_DISK_INFORMATION, e);
            return new String[0][];
        }
    }
}
