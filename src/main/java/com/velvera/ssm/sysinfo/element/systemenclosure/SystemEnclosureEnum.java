/*
 * Names the chassis columns, each with an index that steps by two from 1 to 21 for the first
 * eleven. getName strips spaces from the display name to form a key.
 */
package com.velvera.ssm.sysinfo.element.systemenclosure;

import com.velvera.ssm.sysinfo.core.IAttribute;

/**
 * Columns of the chassis records. The first eleven are named after the Win32_SystemEnclosure
 * properties and the dmidecode lines; LOCK, ASSET_TAG and OEM_INFO share indexes with them and
 * carry the dmidecode line names.
 */
public enum SystemEnclosureEnum implements IAttribute {

    CAPTION("Caption", 1),
    VERSION("Version", 3),
    MANUFACTURER("Manufacturer", 5),
    LOCK_PRESENT("Lock Present", 7),
    MODEL("Model", 9),
    PART_NO("Part Number", 11),
    SERIAL_NO("Serial Number", 13),
    SMBIOS_ASSET_TAG("SMBIOS Asset Tag", 15),
    BOOTUP_STATE("Boot-up State", 17),
    TYPE("Type", 19),
    OEM_VALUE("OEM Value", 21),

    /**
     * Reading LOCK_PRESENT.getIndex() works because that constant is already built when this one
     * is; these three must stay below the constants they refer to.
     */
    LOCK("Lock", LOCK_PRESENT.getIndex()),
    ASSET_TAG("Asset Tag", SMBIOS_ASSET_TAG.getIndex()),
    OEM_INFO("OEM Information", OEM_VALUE.getIndex());

    private final String mDisplayName;
    private final int mIndex;

    SystemEnclosureEnum(String aDisplayName, int aIndex) {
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
     * @return the display name without spaces, e.g. "SMBIOSAssetTag"
     */
    @Override
    public String getName() {
        // Only spaces go, so "Boot-up State" gives "Boot-upState".
        return mDisplayName.replace(" ", "");
    }
}
