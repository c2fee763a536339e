/*
 * Reads services on Windows by passing the Win32_Service class name, its property names and the
 * inherited display names to the IWindowsElement from OSPlatform, which builds the records. A
 * missing element or any exception during the query gives an empty array.
 */
package com.velvera.ssm.sysinfo.element.service.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The services on Windows, from WMI Win32_Service.
 */
public class WindowsServiceInfo extends AbstractServiceInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsServiceInfo.class);
    private static final String FAILED_TO_GET_SERVICE_INFORMATION = "Failed to get service information.";

    /**
     * Set once in the constructor; null means there is no Windows element, checked on each call.
     */
    private IWindowsElement mElementImpl = null;

    public WindowsServiceInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_Service";
    }

    /**
     * One property per display field, in the same order.
     */
    private String[] getFields() {
        // PathName fills the "Path Name" column, so the four properties must keep the display
        // fields' order.
        return new String[] {
            "Name", "Description", "PathName", "State"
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
            LOGGER.error(FAILED_TO_GET_SERVICE_INFORMATION, e);
            return new String[0][];
        }
    }
}
