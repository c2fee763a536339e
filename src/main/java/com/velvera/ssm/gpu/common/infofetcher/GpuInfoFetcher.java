package com.velvera.ssm.gpu.common.infofetcher;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.ResourceControllerProvider;

import java.util.Map;

/**
 * Interface for fetching GPU information.
 */
public interface GpuInfoFetcher {

    /**
     * Generate GPU component information data.
     *
     * @param provider the resource controller provider.
     * @param bmcConfig the BMC interface configuration.
     * @return a map containing GPU component names and their corresponding log contents.
     */
    Map<GpuComponentName, GpuComponentInfoContent> generateGpuComponentInfoData(
        ResourceControllerProvider provider, BmcInterfaceConfig bmcConfig);
}
