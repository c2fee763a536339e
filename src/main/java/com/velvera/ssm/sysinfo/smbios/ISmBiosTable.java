/*
 * Common view of one parsed SMBIOS structure: its header values (type, length, handle), its name
 * and bytes, and two methods that dump it as text.
 */
package com.velvera.ssm.sysinfo.smbios;

/**
 * One SMBIOS structure.
 */
public interface ISmBiosTable {

    /**
     * @return one "name=value" line per field
     */
    String dumpDetail();

    String getTypeName();

    /**
     * @return the length of the formatted area
     */
    short getLength();

    void dumpRawData();

    /**
     * @return the structure with its strings
     */
    byte[] getRawData();

    short getType();

    short getHandle();
}
