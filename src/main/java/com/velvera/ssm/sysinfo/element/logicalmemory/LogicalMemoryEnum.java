/*
 * Gives each memory column a title, an index and a name derived from the title. The second group
 * copies the first group's indexes, so TOTAL_PM and TOTAL_VISIBLE both address index 1, and a
 * lookup by index gets the same value under either constant.
 */
package com.velvera.ssm.sysinfo.element.logicalmemory;

import com.velvera.ssm.sysinfo.core.IAttribute;

/**
 * Columns of the logical memory record, all in KB. The first five are named after the
 * Win32_OperatingSystem properties they come from on Windows; the last five share their indexes
 * and are named after the LogicalMemory properties.
 */
public enum LogicalMemoryEnum implements IAttribute {

    TOTAL_VISIBLE("Total Visible Memory Size (KB)", 1),
    TOTAL_VM_SIZE("Total Virtual Memory Size (KB)", 3),
    FREE_VM("Free Virtual Memory (KB)", 5),
    SIZE_IN_PAGE("Size Stored In Paging Files (KB)", 7),
    FREE_PM("Free Physical Memory (KB)", 9),

    /**
     * These constants read the indexes of constants declared above them. Java rejects a reference
     * by simple name to an enum constant not yet declared, so the first group has to stay first.
     */
    TOTAL_PM("Total Physical Memory", TOTAL_VISIBLE.getIndex()),
    TOTAL_VM("Total Virtual Memory", TOTAL_VM_SIZE.getIndex()),
    AVAILABLE_VM("Available Virtual Memory", FREE_VM.getIndex()),
    PAGE_FILE("Total Page File Space", SIZE_IN_PAGE.getIndex()),
    AVAILABLE_PM("Available Physical Memory", FREE_PM.getIndex());

    private final String mDisplayName;
    private final int mIndex;

    LogicalMemoryEnum(String aDisplayName, int aIndex) {
        mDisplayName = aDisplayName;
        mIndex = aIndex;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    /**
     * Spaces and the unit are dropped: "Free Virtual Memory (KB)" gives "FreeVirtualMemory".
     */
    @Override
    public String getName() {
        // With no parenthesis, indexOf gives -1 and the whole title is kept, so "Total Physical
        // Memory" becomes "TotalPhysicalMemory".
        int unit = mDisplayName.indexOf('(');
        return (-1 == unit ? mDisplayName : mDisplayName.substring(0, unit)).replace(" ", "").trim();
    }
}
