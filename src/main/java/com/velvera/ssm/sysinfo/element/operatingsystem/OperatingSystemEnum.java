/*
 * Lists the twenty operating system columns. The declaration order is the column order, because
 * AbstractOperatingSystemInfo builds its titles from values(). Adding or moving a constant
 * therefore shifts every later column and means renumbering the indexes below it.
 */
package com.velvera.ssm.sysinfo.element.operatingsystem;

import com.velvera.ssm.sysinfo.core.IAttribute;

/**
 * Columns of the operating system record, named after the Win32_OperatingSystem properties. The
 * index is 2 x the column's position + 1.
 */
public enum OperatingSystemEnum implements IAttribute {

    CAPTION("Caption", 1),
    DESCRIPTION("Description", 3),
    VERSION("Version", 5),
    BUILD_TYPE("Build Type", 7),
    CSD_VERSION("CSD Version", 9),
    MANUFACTURER("Manufacturer", 11),
    SERIAL_NUMBER("Serial Number", 13),
    REGISTERED_USER("Registered User", 15),
    ORGANIZATION("Organization", 17),
    WIN_DIRECTORY("Windows Directory", 19),
    SYS_DIRECTORY("System Directory", 21),
    FREE_PM("Free Physical Memory (KB)", 23),
    FREE_SIPF("Free Space In Paging Files (KB)", 25),
    FREE_VM("Free Virtual Memory (KB)", 27),
    MAX_PM("Max Process Memory Size (KB)", 29),
    NUMBER_OF_PROCESS("Number Of Processes", 31),
    NUMBER_OF_USERS("Number Of Users", 33),
    USED_SIPF("Size Stored In Paging Files (KB)", 35),
    TOTAL_VM_SIZE("Total Virtual Memory Size (KB)", 37),
    /**
     * This is the last of twenty: position 19 gives 2 x 19 + 1 = 39, so a constant appended after
     * it would take 41.
     */
    TOTAL_VISIBLE_SIZE("Total Visible Memory Size (KB)", 39);

    private final String mDisplayName;
    private final int mIndex;

    OperatingSystemEnum(String aDisplayName, int aIndex) {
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
     * Spaces and the unit are dropped: "Free Physical Memory (KB)" gives "FreePhysicalMemory".
     */
    @Override
    public String getName() {
        // "CSD Version" has no parenthesis and gives "CSDVersion"; "Max Process Memory Size (KB)"
        // is cut before "(" and gives "MaxProcessMemorySize".
        int unit = mDisplayName.indexOf('(');
        return (-1 == unit ? mDisplayName : mDisplayName.substring(0, unit)).replace(" ", "").trim();
    }
}
