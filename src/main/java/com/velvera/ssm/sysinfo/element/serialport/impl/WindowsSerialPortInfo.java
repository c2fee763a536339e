/*
 * Reads serial ports on Windows by passing the Win32_SerialPort class name, its property names and
 * the inherited display names to the IWindowsElement from OSPlatform, which builds the records. A
 * missing element or any exception during the query gives an empty array.
 */
package com.velvera.ssm.sysinfo.element.serialport.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The serial ports on Windows, from WMI Win32_SerialPort.
 */
public class WindowsSerialPortInfo extends AbstractSerialPortInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsSerialPortInfo.class);
    private static final String FAILED_TO_GET_SERIAL_PORT_INFORMATION = "Failed to get serial port information.";

    /**
     * Set once in the constructor; null means there is no Windows element, checked on each
     * getRecords call.
     */
    private IWindowsElement mElementImpl = null;

    public WindowsSerialPortInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_SerialPort";
    }

    /**
     * One property per display field, in the same order.
     */
    private String[] getFields() {
        // DeviceID comes first here because the display fields start with "Device ID", not "Name".
        return new String[] {
            "DeviceID", "Name", "OSAutoDiscovered", "ProviderType"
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
            LOGGER.error(FAILED_TO_GET_SERIAL_PORT_INFORMATION, e);
            return new String[0][];
        }
    }
}
