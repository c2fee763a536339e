/*
 * Holds five memory figures as strings, set and read back unchanged. The property names are the
 * getName values of the second LogicalMemoryEnum group: TOTAL_PM's "TotalPhysicalMemory" names
 * totalPhysicalMemory, and that constant shares index 1 with the "Total Visible Memory Size (KB)"
 * column.
 */
package com.velvera.ssm.sysinfo.element.logicalmemory.impl;

import com.velvera.ssm.sysinfo.core.IElement;

/**
 * Memory usage of the operating system, in KB.
 */
public class LogicalMemory implements IElement {

    /**
     * Null until set. No value is parsed or checked, so a caller needing numbers must parse them
     * and handle null.
     */
    private String totalPhysicalMemory;
    private String totalVirtualMemory;
    private String availableVirtualMemory;
    private String totalPageFileSpace;
    /**
     * Pairs with AVAILABLE_PM, which shares index 9 with FREE_PM.
     */
    private String availablePhysicalMemory;

    public String getTotalPhysicalMemory() {
        return totalPhysicalMemory;
    }

    public void setTotalPhysicalMemory(String aTotalPhysicalMemory) {
        totalPhysicalMemory = aTotalPhysicalMemory;
    }

    public String getTotalVirtualMemory() {
        return totalVirtualMemory;
    }

    public void setTotalVirtualMemory(String aTotalVirtualMemory) {
        totalVirtualMemory = aTotalVirtualMemory;
    }

    public String getAvailableVirtualMemory() {
        return availableVirtualMemory;
    }

    public void setAvailableVirtualMemory(String aAvailableVirtualMemory) {
        availableVirtualMemory = aAvailableVirtualMemory;
    }

    public String getTotalPageFileSpace() {
        return totalPageFileSpace;
    }

    public void setTotalPageFileSpace(String aTotalPageFileSpace) {
        totalPageFileSpace = aTotalPageFileSpace;
    }

    public String getAvailablePhysicalMemory() {
        return availablePhysicalMemory;
    }

    public void setAvailablePhysicalMemory(String aAvailablePhysicalMemory) {
        availablePhysicalMemory = aAvailablePhysicalMemory;
    }
}
