/*
 * Reads pointing devices on Windows by handing the Win32_PointingDevice class name, its property
 * names and the inherited display names to the platform's IWindowsElement, which builds the
 * records. The element is looked up once, at construction, and a missing element or any exception
 * during the query gives an empty array.
 */
package com.velvera.ssm.sysinfo.element.pointingdevice.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The pointing devices on Windows, from WMI Win32_PointingDevice.
 */
public class WindowsPointingDeviceInfo extends AbstractPointingDeviceInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsPointingDeviceInfo.class);
    private static final String FAILED_TO_GET_POINTING_DEVICE_INFORMATION = "Failed to get pointing device information.";

    /**
     * Null when OSPlatform has no Windows element; getRecords checks this before every query.
     */
    private IWindowsElement mElementImpl = null;

    public WindowsPointingDeviceInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_PointingDevice";
    }

    /**
     * One property per display field, in the same order.
     */
    private String[] getFields() {
        // Reordering this list without reordering the display fields would put values under the
        // wrong columns, e.g. NumberOfButtons is fifth to match "Number Of Buttons".
        return new String[] {
            "Name", "DeviceID", "PointingType", "Manufacturer",
            "NumberOfButtons", "HardwareType"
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
            LOGGER.error(FAILED_TO_GET_POINTING_DEVICE_INFORMATION, e);
            return new String[0][];
        }
    }
}
