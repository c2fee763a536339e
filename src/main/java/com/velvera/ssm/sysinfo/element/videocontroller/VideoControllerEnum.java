/*
 * Lists the video controller columns, each carrying a display name and an index number given at
 * construction. getName derives a property name from the display name. The declaration order is
 * the column order AbstractVideoControllerInfo builds, so reordering constants reorders the record
 * headers.
 */
package com.velvera.ssm.sysinfo.element.videocontroller;

import com.velvera.ssm.sysinfo.core.IAttribute;

/**
 * Columns of the video controller record after the leading "Name" column; without spaces the
 * display names are the Win32_VideoController properties.
 */
public enum VideoControllerEnum implements IAttribute {

    DESCRIPTION("Description", 3),
    ADAPTER_DAC_TYPE("Adapter DAC Type", 5),
    VIDEO_PROCESSOR("Video Processor", 7),
    DRIVERS("Installed Display Drivers", 9),
    DRIVER_DATE("Driver Date", 11),
    DRIVER_VERSION("Driver Version", 13),
    INF_FILENAME("Inf Filename", 15),
    INF_SECTION("Inf Section", 17),
    ADAPTER_RAM("Adapter RAM", 19),
    BITS_PER_PIXEL("Current Bits Per Pixel", 21),
    REFREST_RATE("Current Refresh Rate", 23),
    MAX_REFRESH_RATE("Max Refresh Rate", 25),
    MIN_REFRESH_RATE("Min Refresh Rate", 27),
    MONOCHROME("Monochrome", 29),
    VIDEO_MODE("Video Mode Description", 31);

    private final String mDisplayName;
    private final int mIndex;

    VideoControllerEnum(String aDisplayName, int aIndex) {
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
        // Cuts at the first '(' when there is one and then removes every space, e.g. "Installed
        // Display Drivers" gives "InstalledDisplayDrivers" and "Adapter DAC Type" gives
        // "AdapterDACType".
        return (-1 == unit ? mDisplayName : mDisplayName.substring(0, unit)).replace(" ", "").trim();
    }
}
