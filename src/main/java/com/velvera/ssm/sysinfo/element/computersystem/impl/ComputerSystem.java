/*
 * Holds a computer system's name, system type and serial number as its callers set them, and tells
 * from the system type whether the platform is 64-bit.
 */
package com.velvera.ssm.sysinfo.element.computersystem.impl;

import com.velvera.ssm.sysinfo.core.IElement;

/**
 * One computer system.
 */
public class ComputerSystem implements IElement {

    private String name;
    private String systemType;
    private String serialNumber;

    public String getName() {
        return name;
    }

    public void setName(String aName) {
        name = aName;
    }

    public void setSystemType(String aSystemType) {
        systemType = aSystemType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String aSerialNumber) {
        serialNumber = aSerialNumber;
    }

    /**
     * @return true when the system type names a 64-bit platform, e.g. "x64-based PC"
     */
    public boolean is64BitOS() {
        // A null type gives false; any type containing 64, such as ia64, gives true, while
        // X86-based PC gives false.
        return null != systemType && systemType.contains("64");
    }
}
