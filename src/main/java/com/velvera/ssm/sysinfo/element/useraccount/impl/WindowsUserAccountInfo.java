/*
 * Reads user accounts on Windows by handing a query to the Windows element that OSPlatform gives
 * once, in the constructor. getRecords passes that element three things: the WMI property names,
 * the display headers inherited from AbstractUserAccountInfo, and the class name. It returns
 * whatever rows the element builds. A missing element or any exception from the query ends in an
 * empty array, and the exception is logged.
 */
package com.velvera.ssm.sysinfo.element.useraccount.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The user accounts on Windows, from WMI Win32_UserAccount.
 */
public class WindowsUserAccountInfo extends AbstractUserAccountInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsUserAccountInfo.class);
    private static final String FAILED_TO_GET_USER_ACCOUNT_INFORMATION = "Failed to get user account information.";

    private IWindowsElement mElementImpl = null;

    public WindowsUserAccountInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_UserAccount";
    }

    /**
     * One property per display field, in the same order.
     */
    private String[] getFields() {
        // Must stay in step with getDisplayFields: the property at position i feeds header i, so
        // "FullName" fills "Full Name", and reordering one list without the other mislabels
        // columns.
        return new String[] {
            "Name", "Domain", "FullName", "Description",
            "Disabled", "Lockout"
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
            LOGGER.error(FAILED_TO_GET_USER_ACCOUNT_INFORMATION, e);
            return new String[0][];
        }
    }
}
