/*
 * Fixes the four serial port column names, in the order WindowsSerialPortInfo's WMI properties
 * follow.
 */
package com.velvera.ssm.sysinfo.element.serialport.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.serialport.ISerialPortInfo;

/**
 * Base of the serial port infos: the columns of a record, in the order the implementations fill them.
 */
public abstract class AbstractSerialPortInfo extends AbstractElementInfo implements ISerialPortInfo {

    private static final String[] displayFields = {
        "Device ID", "Name", "OS Auto Discovered", "Provider Type"
    };

    @Override
    public String[] getDisplayFields() {
        // A copy is handed out so the static array cannot be changed.
        return displayFields.clone();
    }
}
