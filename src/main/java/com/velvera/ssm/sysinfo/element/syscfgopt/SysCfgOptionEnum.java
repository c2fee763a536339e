/*
 * Lists the single column of the system configuration option record, pairing each display name
 * with an index, while getName gives a compact key built from the display name.
 */
package com.velvera.ssm.sysinfo.element.syscfgopt;

import com.velvera.ssm.sysinfo.core.IAttribute;

/**
 * Columns of the system configuration option record; the display name is the field name dmidecode
 * prints for the first option of SMBIOS type 12.
 */
public enum SysCfgOptionEnum implements IAttribute {

    OPTION_1("Option 1", 1);

    private final String mDisplayName;
    private final int mIndex;

    SysCfgOptionEnum(String aDisplayName, int aIndex) {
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
     * Spaces and the unit are dropped: "Max Power Capacity" gives "MaxPowerCapacity".
     */
    @Override
    public String getName() {
        // "Option 1" has no parenthesis, so only the space is dropped, giving "Option1".
        int unit = mDisplayName.indexOf('(');
        return (-1 == unit ? mDisplayName : mDisplayName.substring(0, unit)).replace(" ", "").trim();
    }
}
