/*
 * Reads the time zone on Windows by asking the platform's Windows element for Win32_TimeZone
 * properties under the two inherited columns. The element is looked up once in the constructor and
 * reused by each getRecords call, and any failure ends in an empty array rather than an exception.
 */
package com.velvera.ssm.sysinfo.element.timezone.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The time zone on Windows, from WMI Win32_TimeZone.
 */
public class WindowsTimeZoneInfo extends AbstractTimeZoneInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsTimeZoneInfo.class);
    private static final String FAILED_TO_GET_TIME_ZONE_INFORMATION = "Failed to get time zone information.";

    private IWindowsElement mElementImpl = null;

    public WindowsTimeZoneInfo() {
        // This may be null when no Windows element is available; getRecords checks it before each
        // query.
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_TimeZone";
    }

    /**
     * One property per display field, in the same order.
     */
    private String[] getFields() {
        // The WMI property "StandardName" has no space, unlike its column "Standard Name".
        return new String[] {
            "StandardName", "Description"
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
            LOGGER.error(FAILED_TO_GET_TIME_ZONE_INFORMATION, e);
            // The exception is logged and swallowed, so callers see the same empty result as when
            // no element exists.
            return new String[0][];
        }
    }
}
