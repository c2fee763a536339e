/*
 * Lets callers fetch parsed SMBIOS structures by type number and read the entry point, without
 * knowing how the table was obtained.
 */
package com.velvera.ssm.sysinfo.smbios;

import java.util.List;

/**
 * Gives the SMBIOS structures of the system.
 */
public interface ISmBiosProvider {

    /**
     * @return the structures of the type, in table order; an empty list when there is none
     */
    List<ISmBiosTable> getTablesByType(int aType);

    SMBiosEntryPoint getSMBiosEntryPoint();
}
