/*
 * Reads printers on Windows by passing the Win32_Printer class name, its property names and the
 * inherited display names to the IWindowsElement from OSPlatform, which builds the records. A
 * missing element or any exception during the query gives an empty array.
 */
package com.velvera.ssm.sysinfo.element.printer.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The printers on Windows, from WMI Win32_Printer.
 */
public class WindowsPrinterInfo extends AbstractPrinterInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsPrinterInfo.class);
    private static final String FAILED_TO_GET_PRINTER_INFORMATION = "Failed to get printer information.";

    /**
     * Set once in the constructor; null means there is no Windows element, and getRecords checks
     * it on each call.
     */
    private IWindowsElement mElementImpl = null;

    public WindowsPrinterInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_Printer";
    }

    /**
     * One property per display field, in the same order.
     */
    private String[] getFields() {
        // Position matters: "Job Count", sixth, is filled from JobCountSinceLastReset and "Printer
        // Status" from PrinterStatus.
        return new String[] {
            "Name", "DeviceID", "Description", "Location",
            "DriverName", "JobCountSinceLastReset", "PrinterStatus"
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
            LOGGER.error(FAILED_TO_GET_PRINTER_INFORMATION, e);
            return new String[0][];
        }
    }
}
