/*
 * Names the twenty-two processor columns with a display name, an odd index and a compact name that
 * drops spaces and any parenthesized unit.
 */
package com.velvera.ssm.sysinfo.element.processor;

import com.velvera.ssm.sysinfo.core.IAttribute;

/**
 * Columns of the processor records. The index is 2 x the column's position + 1. VERSION,
 * SOCKET_DESIGNATION, MANUFACTURER and the counts are named as dmidecode prints them.
 */
public enum ProcessorEnum implements IAttribute {

    /**
     * Declaration order is the column order AbstractProcessor uses; the index follows 2 x position
     * + 1, e.g. CORE_COUNT at position 13 has 27, so a new constant at the end would take 45.
     */
    NAME("Name", 1),
    DESCRIPTION("Description", 3),
    SOCKET_DESIGNATION("Socket Designation", 5),
    VERSION("Version", 7),
    PROCESSOR_NAME("Processor Name", 9),
    PROCESSOR_ID("Processor ID", 11),
    MANUFACTURER("Manufacturer", 13),
    CURRENT_CLOCK_SPEED("Current Clock Speed (MHz)", 15),
    MAX_CLOCK_SPEED("Max Clock Speed (MHz)", 17),
    ARCHITECTURE("Processor Architecture", 19),
    FAMILY("Family", 21),
    L2_CACHE("L2 Cache Size (KB)", 23),
    L3_CACHE("L3 Cache Size (KB)", 25),
    CORE_COUNT("Core Count", 27),
    CORE_ENABLED("Core Enabled", 29),
    THREAD_COUNT("Thread Count", 31),
    TXT("TXT", 33),
    OPERATING_TEMPERATURE("Operating Temperature", 35),
    OPERATING_TEMPERATURE_VALID("Operating Temperature Valid", 37),
    UPGRADE_METHOD("Upgrade Method", 39),
    INTEL_ON_DEMAND_SUPPORTED("Intel On Demand Supported", 41),
    INTEL_ON_DEMAND_LICENSES("Intel On Demand Licenses", 43);

    private final String mDisplayName;
    private final int mIndex;

    ProcessorEnum(String aDisplayName, int aIndex) {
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
     * Spaces and a unit in parentheses are dropped: "Max Clock Speed (MHz)" gives
     * "MaxClockSpeed".
     */
    @Override
    public String getName() {
        // indexOf finds the first parenthesis: for "L2 Cache Size (KB)" unit is 14, and the prefix
        // "L2 Cache Size " loses its spaces to give "L2CacheSize"; without a parenthesis the whole
        // name is used.
        int unit = mDisplayName.indexOf('(');
        return (-1 == unit ? mDisplayName : mDisplayName.substring(0, unit)).replace(" ", "").trim();
    }
}
