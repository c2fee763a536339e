/*
 * Maps each BIOS column to its display name and to the position of its value in a flat record of
 * alternating name and value.
 */
package com.velvera.ssm.sysinfo.element.bios;

import com.velvera.ssm.sysinfo.core.IAttribute;

/**
 * Columns of the BIOS records. The index is 2 x the column's position + 1.
 */
public enum BiosEnum implements IAttribute {

    MANUFACTURER("Manufacturer", 1),
    VERSION("Version", 3),
    RELEASE_DATE("Release Date", 5),
    BACKUP_VERSION("Backup Version", 7),
    GOLDEN_VERSION("Golden Version", 9),
    STAGING_VERSION("Staging Version", 11),
    UFFN("UFFN", 13),
    MCU_CAPSULE_VERSION("MCU Capsule Version", 15),
    STAGING_MCU_CAPSULE_VERSION("Staging MCU Capsule Version", 17);

    private final String mDisplayName;
    private final int mIndex;

    BiosEnum(String aDisplayName, int aIndex) {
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

    @Override
    public String getName() {
        // Spaces are removed, so "Release Date" names the ReleaseDate property; GenericIterator
        // matches that name to a setter ignoring case.
        return mDisplayName.replace(" ", "");
    }
}
