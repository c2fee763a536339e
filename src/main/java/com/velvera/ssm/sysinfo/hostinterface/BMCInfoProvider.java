package com.velvera.ssm.sysinfo.hostinterface;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

import java.util.Optional;

/**
 * BMC infomation provider by SMBIOS, cache
 *
 */
public interface BMCInfoProvider {

    /**
     * Get BMC infomation which contain IP, port, account credential(userName and password), BMC protocol
     *
     * @return BMCInfo object
     */
    Optional<BmcInterfaceConfig> getBMCInfo();
}
