package com.velvera.ssm.sysinfo.core;

import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;

/**
 * Gives the element infos the sources they read.
 */
public interface ISysInfoSupport {

    /**
     * @return the SMBIOS provider of this system, or null when no SMBIOS data can be read
     */
    ISmBiosProvider getSmBiosProvider();
}
