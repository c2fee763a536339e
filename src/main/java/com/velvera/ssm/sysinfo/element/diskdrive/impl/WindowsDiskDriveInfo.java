/*
 * Lists disk drives on Windows by passing a WMI class name, a property list and the display
 * columns to the shared Windows element, which builds the rows. The element is fetched once per
 * instance in the constructor. getRecords never throws: a missing element or any failure gives an
 * empty array.
 */
package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The disk drives on Windows, from WMI Win32_DiskDrive; controller, enclosure and slot are not in
 * WMI and stay out of the records.
 */
public class WindowsDiskDriveInfo extends AbstractSD5DiskDriveInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsDiskDriveInfo.class);
    private static final String FAILED_TO_GET_DISK_DRIVE_INFORMATION = "Failed to get disk drive information.";

    private IWindowsElement mElementImpl = null;

    public WindowsDiskDriveInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_DiskDrive";
    }

    /**
     * One property per display field, in the same order, up to the serial number.
     */
    private String[] getFields() {
        // Position matters, because the Windows element receives this array beside
        // getDisplayFields. Inserting or removing a name shifts every later column.
        return new String[] {
            "Name", "InterfaceType", "Description", "Model",
            "MediaType", "Partitions", "BytesPerSector", "Status",
            "SectorsPerTrack", "Size", "TotalCylinders", "TotalHeads",
            "TotalSectors", "TotalTracks", "TracksPerCylinder", "SerialNumber"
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
            // Checked and runtime exceptions alike end here and are logged with their stack trace,
            // so the caller sees only an empty result.
            LOGGER.error(FAILED_TO_GET_DISK_DRIVE_INFORMATION, e);
            return new String[0][];
        }
    }
}
