/*
 * Reads the desktop monitors by asking the Windows element from OSPlatform for the
 * Win32_DesktopMonitor class. The query uses WMI property names that pair by position with the
 * inherited display fields. The element is fetched once in the constructor, and a null element or
 * any exception from the query gives an empty record array.
 */
package com.velvera.ssm.sysinfo.element.desktopmonitor.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The desktop monitors on Windows, from WMI Win32_DesktopMonitor.
 */
public class WindowsDesktopMonitorInfo extends AbstractDesktopMonitorInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsDesktopMonitorInfo.class);
    private static final String FAILED_TO_GET_DESKTOP_MONITOR_INFORMATION = "Failed to get desktop monitor information.";

    private IWindowsElement mElementImpl = null;

    public WindowsDesktopMonitorInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_DesktopMonitor";
    }

    /**
     * One property per display field, in the same order.
     */
    private String[] getFields() {
        // The order must follow the display fields: MonitorType fills Monitor Type and
        // MonitorManufacturer fills Monitor Manufacturer.
        return new String[] {
            "Name", "MonitorType", "Description", "MonitorManufacturer"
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
            LOGGER.error(FAILED_TO_GET_DESKTOP_MONITOR_INFORMATION, e);
            return new String[0][];
        }
    }
}
