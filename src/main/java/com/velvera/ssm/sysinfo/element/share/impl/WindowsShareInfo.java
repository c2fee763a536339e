/*
 * Lists the shared resources on Windows by asking the platform's Windows element for the
 * Win32_Share properties, labelled with the inherited display fields. The element is looked up
 * once at construction and reused by every getRecords call. Failures never reach the caller; they
 * give an empty array.
 */
package com.velvera.ssm.sysinfo.element.share.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The shared resources on Windows, from WMI Win32_Share.
 */
public class WindowsShareInfo extends AbstractShareInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsShareInfo.class);
    private static final String FAILED_TO_GET_SHARED_RESOURCE_INFORMATION = "Failed to get shared resource information.";

    private IWindowsElement mElementImpl = null;

    public WindowsShareInfo() {
        // This may be null when OSPlatform offers no Windows element, which getRecords checks
        // before each query.
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_Share";
    }

    /**
     * One property per display field, in the same order.
     */
    private String[] getFields() {
        return new String[] {
            "Name", "Description", "Path"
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
            // The query takes the property names, the column names and the class name, so both
            // name lists here are three long.
            return mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());
        } catch (Exception e) {
            LOGGER.error(FAILED_TO_GET_SHARED_RESOURCE_INFORMATION, e);
            // A fresh empty array rather than null, so callers can always read its length.
            return new String[0][];
        }
    }
}
