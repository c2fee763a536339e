/*
 * Lists floppy drives on Windows by asking the shared Windows element for three Win32_FloppyDrive
 * properties under the base class's three column titles. The element is looked up once in the
 * constructor. A null element or any exception yields an empty array instead of an error.
 */
package com.velvera.ssm.sysinfo.element.floppydrive.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The floppy drives on Windows, from WMI Win32_FloppyDrive.
 */
public class WindowsFloppyDriveInfo extends AbstractFloppyDriveInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsFloppyDriveInfo.class);
    private static final String FAILED_TO_GET_FLOPPY_DRIVE_INFORMATION = "Failed to get floppy drive information.";

    /**
     * Null after construction when the platform provides no Windows element; getRecords checks it
     * on every call.
     */
    private IWindowsElement mElementImpl = null;

    public WindowsFloppyDriveInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_FloppyDrive";
    }

    /**
     * One property per display field, in the same order.
     */
    private String[] getFields() {
        return new String[] {
            "Name", "MaxMediaSize", "Description"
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
            // The cause is logged and kept from the caller, who gets the same empty array as on a
            // machine with no floppy drive.
            LOGGER.error(FAILED_TO_GET_FLOPPY_DRIVE_INFORMATION, e);
            return new String[0][];
        }
    }
}
