/*
 * Lists the computer summary columns, each with a display name and an index, and derives WMI
 * property names from the display names. The first 23 constants are the record's columns, with odd
 * indices 1 to 45. The last six reuse an earlier column's index under the WMI property's name, so
 * both names share one slot.
 */
package com.velvera.ssm.sysinfo.element.computersummary;

import com.velvera.ssm.sysinfo.core.IAttribute;

/**
 * Columns of the computer summary record. The last six share the index of a column above and
 * name, without spaces, the WMI property that column is read from on Windows.
 */
public enum ComputerSummaryEnum implements IAttribute {

    NAME("Name", 1),
    SYSTEM_TYPE("System Type", 3),
    DESCRIPTION("Description", 5),
    CS_MANUFACTURER("Manufacturer", 7),
    CS_MODEL("Model", 9),
    CPU_COUNT("Number Of Processors", 11),
    USER_NAME("User Name", 13),
    DOMAIN("Domain", 15),
    CONTACT("Primary Owner Contact", 17),
    OWNER("Primary Owner Name", 19),
    UUID("UUID", 21),
    OS_CAPTION("OS Name", 23),
    FREE_VM("Free Virtual Memory (KB)", 25),
    FREE_PM("Free Physical Memory (KB)", 27),
    TOTAL_PM("Total Physical Memory (KB)", 29),
    TOTAL_VM("Total Virtual Memory (KB)", 31),
    TZ_DESCRIPTION("Time Zone", 33),
    BOARD_PRODUCT("Baseboard Product", 35),
    BOARD_MANUFACTURER("Baseboard Manufacturer", 37),
    BIOS_VERSION("BIOS Version", 39),
    BIOS_RELEASE_DATE("BIOS Release Date", 41),
    IP("IP Address", 43),
    VIDEO_MODE__DESCRIPTION("Video Mode Description", 45),
    /**
     * These constants read their index from constants declared above them. Each must stay below
     * the constant it refers to, because a constant declared later is still null while this one is
     * being built.
     */
    CAPTION("Caption", OS_CAPTION.getIndex()),
    TOTAL_VM_SIZE("Total Virtual Memory Size (KB)", TOTAL_VM.getIndex()),
    PRODUCT("Product", BOARD_PRODUCT.getIndex()),
    /**
     * MANUFACTURER and CS_MANUFACTURER both give the name Manufacturer, but their indices are 37
     * and 7.
     */
    MANUFACTURER("Manufacturer", BOARD_MANUFACTURER.getIndex()),
    VERSION("Version", BIOS_VERSION.getIndex()),
    RELEASE_DATE("Release Date", BIOS_RELEASE_DATE.getIndex());

    private final String mDisplayName;
    private final int mIndex;

    ComputerSummaryEnum(String aDisplayName, int aIndex) {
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
     * Spaces and the unit are dropped, which gives the WMI property name: "Free Virtual Memory
     * (KB)" gives "FreeVirtualMemory".
     */
    @Override
    public String getName() {
        int unit = mDisplayName.indexOf('(');
        return (-1 == unit ? mDisplayName : mDisplayName.substring(0, unit)).replace(" ", "").trim();
    }
}
