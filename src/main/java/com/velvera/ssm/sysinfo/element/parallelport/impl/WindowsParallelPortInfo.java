/*
 * Reads parallel ports on Windows by handing the shared Windows element the class
 * Win32_ParallelPort, three property names and the matching titles, then returning the rows it
 * builds. The element is taken once at construction. A null element or a thrown exception gives an
 * empty array.
 */
package com.velvera.ssm.sysinfo.element.parallelport.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The parallel ports on Windows, from WMI Win32_ParallelPort.
 */
public class WindowsParallelPortInfo extends AbstractParallelPortInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsParallelPortInfo.class);
    private static final String FAILED_TO_GET_PARALLEL_PORT_INFORMATION = "Failed to get parallel port information.";

    /**
     * Stays null when the platform offers no Windows element, and getRecords then returns no rows.
     */
    private IWindowsElement mElementImpl = null;

    public WindowsParallelPortInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_ParallelPort";
    }

    /**
     * One property per display field, in the same order.
     */
    private String[] getFields() {
        // The order is kept in step with the titles, so "DeviceID" fills "Device ID".
        return new String[] {
            "Name", "Description", "DeviceID"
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
            // The error is logged with its cause and the caller gets an empty array.
            LOGGER.error(FAILED_TO_GET_PARALLEL_PORT_INFORMATION, e);
            return new String[0][];
        }
    }
}
