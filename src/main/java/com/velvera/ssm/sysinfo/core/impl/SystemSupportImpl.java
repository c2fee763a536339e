/*
 * Gives the element infos the system's SMBIOS provider, turning a runtime failure while obtaining
 * it into a logged error and a null result.
 */
package com.velvera.ssm.sysinfo.core.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives the SMBIOS provider of the running system.
 */
public class SystemSupportImpl implements ISysInfoSupport {

    private static final Logger LOGGER = LoggerFactory.getLogger(SystemSupportImpl.class);

    /**
     * A provider that can not read the tables is logged and gives null, so the element infos
     * return empty results.
     */
    @Override
    public ISmBiosProvider getSmBiosProvider() {
        try {
            // When this is reached through containsNullObject, a null result leaves the provider
            // unset, so the next call tries again.
            return SystemSmBiosProvider.getInstance();
        } catch (RuntimeException e) {
            LOGGER.error("Fails to read SMBIOS.", e);
            return null;
        }
    }
}
