/*
 * Reads the CD-ROM drives by asking the Windows element from OSPlatform for the Win32_CDROMDrive
 * class. The query uses WMI property names that pair by position with the inherited display
 * fields. The element is fetched once in the constructor, and a null element or any exception from
 * the query gives an empty record array.
 */
package com.velvera.ssm.sysinfo.element.cdrom.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The CD-ROM drives on Windows, from WMI Win32_CDROMDrive.
 */
public class WindowsCdromDriveInfo extends AbstractCdromDriveInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsCdromDriveInfo.class);
    private static final String FAILED_TO_GET_CD_ROM_INFORMATION = "Failed to get CD-ROM information.";

    private IWindowsElement mElementImpl = null;

    public WindowsCdromDriveInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_CDROMDrive";
    }

    /**
     * One property per display field, in the same order.
     */
    private String[] getFields() {
        // Reordering this list without also reordering the display fields would put values under
        // the wrong columns; for example, Name feeds the Model column.
        return new String[] {
            "Drive", "Name", "Manufacturer", "TransferRate",
            "Size", "Id", "Description", "MediaType"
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
            LOGGER.error(FAILED_TO_GET_CD_ROM_INFORMATION, e);
            return new String[0][];
        }
    }
}
