/*
 * Reads keyboards on Windows: getRecords sends the WMI class Win32_Keyboard, its property names
 * and the base class's titles to the shared Windows element and returns the rows it builds.
 * Without an element, or when the query fails, the result is an empty array, never null.
 */
package com.velvera.ssm.sysinfo.element.keyboard.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The keyboards on Windows, from WMI Win32_Keyboard.
 */
public class WindowsKeyboardInfo extends AbstractKeyboardInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsKeyboardInfo.class);
    private static final String FAILED_TO_GET_KEYBOARD_INFORMATION = "Failed to get keyboard information.";

    private IWindowsElement mElementImpl = null;

    public WindowsKeyboardInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_Keyboard";
    }

    /**
     * One property per display field, in the same order.
     */
    private String[] getFields() {
        // The order must match the titles: Description feeds "Description", DeviceID feeds "Device
        // ID" and Layout feeds "Layout".
        return new String[] {
            "Description", "DeviceID", "Layout"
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
            // The exception is logged at error level and not rethrown.
            LOGGER.error(FAILED_TO_GET_KEYBOARD_INFORMATION, e);
            return new String[0][];
        }
    }
}
