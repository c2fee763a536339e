/*
 * Lists the startup commands on Windows by asking the platform's Windows element for the
 * Win32_StartupCommand properties under the inherited four columns. The element is looked up once
 * in the constructor and reused by each getRecords call, and any failure ends in an empty array
 * rather than an exception.
 */
package com.velvera.ssm.sysinfo.element.startupcmd.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The startup commands on Windows, from WMI Win32_StartupCommand.
 */
public class WindowsStartupCommandInfo extends AbstractStartupCommandInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsStartupCommandInfo.class);
    private static final String FAILED_TO_GET_STARTUP_COMMAND_INFORMATION = "Failed to get startup command information.";

    private IWindowsElement mElementImpl = null;

    public WindowsStartupCommandInfo() {
        // This may be null off Windows or when no element is available; getRecords then returns no
        // records.
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_StartupCommand";
    }

    /**
     * One property per display field, in the same order.
     */
    private String[] getFields() {
        return new String[] {
            "Caption", "Command", "Location", "User"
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
            // The property list and the display list both hold four names, Caption, Command,
            // Location and User.
            return mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());
        } catch (Exception e) {
            LOGGER.error(FAILED_TO_GET_STARTUP_COMMAND_INFORMATION, e);
            // The exception is logged and swallowed, so a failed query looks the same to callers
            // as a machine with no startup commands.
            return new String[0][];
        }
    }
}
