/*
 * Collects one line per field for the dumpDetail methods of the structure classes. add looks up
 * the label under prefix.field in the shared SMBiosResource and returns the builder so calls
 * chain. toString gives the text built so far. The static helpers read the names of enumerated
 * values and of structure types from the same resource.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

/**
 * Builds the "name=value" lines of dumpDetail, the names coming from DMTF_SMBios.properties.
 */
final class DetailBuilder {

    private final String mPrefix;
    private final StringBuilder mDetail = new StringBuilder();

    /**
     * @param aPrefix the key prefix of the structure, e.g. "Type1"
     */
    DetailBuilder(String aPrefix) {
        mPrefix = aPrefix;
    }

    DetailBuilder add(String aField, Object aValue) {
        // StringBuilder.append(Object) writes "null" for a null value, so a field missing from an
        // older structure shows as "null".
        mDetail.append(SMBiosResource.getInstance().getString(mPrefix + "." + aField)).append('=').append(aValue).append('\n');
        return this;
    }

    @Override
    public String toString() {
        return mDetail.toString();
    }

    /**
     * @return the name of an enumerated value, e.g. lookup("Type3.Type", 0x17, 0x24) gives "Rack
     *         Mount Chassis"; "Unknown" for a value outside 1 to aLast
     */
    static String lookup(String aKey, int aValue, int aLast) {
        // Both ends are inclusive: with aLast 0x24, codes 1 through 0x24 are looked up, while 0 or
        // 0x25 give "Unknown" without touching the resource.
        if (aValue < 1 || aValue > aLast) {
            return "Unknown";
        }
        return SMBiosResource.getInstance().getString(aKey + "." + aValue);
    }

    static String typeName(String aPrefix) {
        return SMBiosResource.getInstance().getString(aPrefix);
    }
}
