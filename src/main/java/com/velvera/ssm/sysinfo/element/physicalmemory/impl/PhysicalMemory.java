/*
 * Holds the tag, capacity and device type of one memory module as plain strings, set and read
 * through the accessors with no checks or conversion.
 */
package com.velvera.ssm.sysinfo.element.physicalmemory.impl;

import com.velvera.ssm.sysinfo.core.IElement;

/**
 * One memory module.
 */
public class PhysicalMemory implements IElement {

    /**
     * All three fields stay null until their setter is called.
     */
    private String tag;
    private String capacity;
    private String memoryDeviceType;

    public String getTag() {
        return tag;
    }

    public void setTag(String aTag) {
        tag = aTag;
    }

    /**
     * @return the size in bytes, or ""
     */
    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String aCapacity) {
        capacity = aCapacity;
    }

    public String getMemoryDeviceType() {
        return memoryDeviceType;
    }

    public void setMemoryDeviceType(String aMemoryDeviceType) {
        memoryDeviceType = aMemoryDeviceType;
    }
}
