/*
 * Lists the configuration option strings of a type 12 structure. The count byte at 0x04 and the
 * number of strings present together bound the list.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;

import java.util.ArrayList;
import java.util.List;

/**
 * System Configuration Options (type 12): a count, then that many strings.
 */
public class Type12 extends AbstractSmBiosTable {

    public Type12(byte[] aSmbiosData, int aStart, int aLength) {
        super(aSmbiosData, aStart, aLength);
        setTypeName(DetailBuilder.typeName("Type12"));
    }

    /**
     * @return the configuration options in order, trimmed
     */
    public List<String> getStrings() {
        List<String> strings = new ArrayList<String>();
        int count = getUnsignedShort(0x04);
        // Stops at whichever is smaller, the stated count or the strings present, so a count
        // larger than the string list cannot index past it; a null string becomes UNKNOWN_VALUE.
        for (int i = 0; i < count && i < getStringList().size(); i++) {
            String value = getStringList().get(i);
            strings.add(null == value ? UNKNOWN_VALUE : value.trim());
        }
        return strings;
    }

    @Override
    public String dumpDetail() {
        return new DetailBuilder("Type12").add("Strings", getStrings()).toString();
    }
}
