/*
 * Fetches all GPU event log raw entries from an AMD controller proxy and stores each one under a
 * numbered UBB file name. If the request fails, the failure is logged and an empty map is
 * returned.
 */
package com.velvera.ssm.gpu.common.infofetcher;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.amd.AmdGpuResourceControllerProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetcher for AMD Mi300X GPU information.
 */
public class Mi300xInfoFetcher implements GpuInfoFetcher {

    /** logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(Mi300xInfoFetcher.class);

    /**
     * Format pattern whose %d receives a 1-based index; for example, list index 0 becomes
     * UBB.json.1.
     */
    private static final String UBB_JSON = "UBB.json.%d";

    @Override
    public Map<GpuComponentName, GpuComponentInfoContent> generateGpuComponentInfoData(ResourceControllerProvider provider, BmcInterfaceConfig bmcConfig) {
        AmdGpuResourceControllerProxy resourceController = provider.provide(AmdGpuResourceControllerProxy.class, bmcConfig);

        Map<GpuComponentName, GpuComponentInfoContent> logData = new HashMap<>();

        List<String> entriesLogs;
        try {
            // Any ResourceRequestException is caught below and replaced by an empty list.
            entriesLogs = resourceController.getGpuEventLogRawEntries();
        }
        catch (ResourceRequestException e) {
            LOGGER.warn("Can not get GPU event log entries.", e);
            // With an empty list, the loop runs zero times and the method returns an empty map.
            entriesLogs = new ArrayList<>();
        }
        
        for (int i = 0; i < entriesLogs.size(); i++) {
            // Numbering follows list order, so the third entry (i = 2) is stored as UBB.json.3.
            GpuComponentName fileName = new GpuComponentName(String.format(UBB_JSON, i + 1));
            logData.put(fileName, new GpuComponentInfoContent(entriesLogs.get(i)));
        }

        return logData;
    }
}
