/*
 * Collects raw log entries for each GPU component and for the baseboard from a GB200 resource
 * controller, keyed by JSON file name. Component names are listed first, then each component's log
 * is fetched in turn. A failed log request stores error text in place of the log, so that
 * component still appears in the result. An IllegalStateException leaves the component out of the
 * map. After the loop, a fixed baseboard entry is added, holding either its log or the exception
 * message.
 */
package com.velvera.ssm.gpu.common.infofetcher;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.gb200.Gb200GpuResourceController;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetcher for GB200 GPU information.
 */
public class Gb200InfoFetcher implements GpuInfoFetcher {

    /**
     * logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(Gb200InfoFetcher.class);

    /**
     * JSON file extension.
     */
    private static final String JSON_FILE_EXT = ".json";

    /* GPU platform */
    private static final GpuPlatformEnum platform = GpuPlatformEnum.NVIDIA_GB200;

    @Override
    public Map<GpuComponentName, GpuComponentInfoContent> generateGpuComponentInfoData(ResourceControllerProvider provider, BmcInterfaceConfig bmcConfig) {

        // The controller is obtained once for this BMC config, and every later request in this
        // method goes through it.
        Gb200GpuResourceController gpuResourceController = provider.provide(Gb200GpuResourceController.class, bmcConfig);

        // GpuComponentName is a record, so keys compare by value and a repeated component name
        // overwrites the earlier entry.
        Map<GpuComponentName, GpuComponentInfoContent> logData = new HashMap<>();

        // Becomes an empty list when the name request fails; the loop is then skipped and only the
        // baseboard entry is produced.
        List<String> components = getComponentName(gpuResourceController);
        for (String name : components) {
            // The key is built before the request so that the catch block can reuse it; for
            // example, a component named GPU_0 gets the key GPU_0.json.
            GpuComponentName fileName = new GpuComponentName(name + JSON_FILE_EXT);
            // A ResourceRequestException keeps the component with error text, while an
            // IllegalStateException drops it from the map.
            try {
                String logs = gpuResourceController.getGpuLogEntriesRawData(name);

                logData.put(fileName, new GpuComponentInfoContent(logs));
            }
            catch (ResourceRequestException ex) {
                LOGGER.warn("Failed to get the GPU[{}] info. error: ", name, ex);

                // Stores the Errors.getRootMessage text as the content, so callers cannot tell log
                // data from error text by type alone.
                logData.put(fileName, new GpuComponentInfoContent(Errors.getRootMessage(ex)));
            }
            catch (IllegalStateException ex) {
                // Other production lines are not supported.
                LOGGER.warn("{} is not support to get NVIDIA log entry.", platform, ex);
            }
        }

        // The key does not depend on the component list, so this entry is written even when no
        // component names were found.
        GpuComponentName baseboardFileName = new GpuComponentName("HGX_Baseboard_0" + JSON_FILE_EXT);
        try {
            String baseboardLog = gpuResourceController.getBaseboardLogEntriesRawData();
            logData.put(baseboardFileName, new GpuComponentInfoContent(baseboardLog));
        }
        catch (ResourceRequestException ex) {
            LOGGER.warn("Failed to get the GPU baseboard info. error: ", ex);

            // Unlike the per-component failures, this stores ex.getMessage() directly instead of
            // the Errors.getRootMessage text.
            logData.put(baseboardFileName, new GpuComponentInfoContent(ex.getMessage()));
        }
        
        return logData;
    }

    /**
     * Get all component names.
     * 
     * @param resourceController resource controller for gpu device.
     *         
     * @return a list of component names.
     */
    private static List<String> getComponentName(Gb200GpuResourceController resourceController) {
        // A failure to list names is logged and turned into an empty list instead of being
        // propagated to the caller.
        try {
            return resourceController.getGpuComponentNames();
        }
        catch (ResourceRequestException ex) {
            LOGGER.warn("Failed to get the component names. error: ", ex);

            return Collections.emptyList();
        }
    }
}
