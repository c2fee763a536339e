/*
 * Collects raw log entries for each GPU component from a GH200 resource controller into a map
 * keyed by the component name plus .json. Names are requested first, and an empty list results if
 * that request fails. Each log request that fails stores error text under the component's key. An
 * IllegalStateException drops that component, and no baseboard or other extra entry is added.
 */
package com.velvera.ssm.gpu.common.infofetcher;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.gh200.Gh200GpuResourceController;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetcher for GH200 GPU information.
 */
public class Gh200InfoFetcher implements GpuInfoFetcher {

    /**
     * logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(Gh200InfoFetcher.class);

    /**
     * JSON file extension.
     */
    private static final String JSON_FILE_EXT = ".json";

    /* GPU platform */
    private static final GpuPlatformEnum platform = GpuPlatformEnum.NVIDIA_GH200;

    @Override
    public Map<GpuComponentName, GpuComponentInfoContent> generateGpuComponentInfoData(ResourceControllerProvider provider, BmcInterfaceConfig bmcConfig) {

        // The controller instance is obtained once for this BMC config and is shared by the name
        // lookup and every log request.
        Gh200GpuResourceController gpuResourceController = provider.provide(Gh200GpuResourceController.class, bmcConfig);

        Map<GpuComponentName, GpuComponentInfoContent> logData = new HashMap<>();

        // An empty list here means the method returns an empty map.
        List<String> components = getComponentName(gpuResourceController);
        for (String name : components) {
            // Built outside the try so that the error branch writes under the same key; for
            // example, GPU_1 becomes GPU_1.json.
            GpuComponentName fileName = new GpuComponentName(name + JSON_FILE_EXT);
            // A ResourceRequestException keeps the component with error text, while an
            // IllegalStateException skips it entirely.
            try {
                GpuComponentInfoContent logs = new GpuComponentInfoContent(
                        gpuResourceController.getGpuLogEntriesRawData(name));

                logData.put(fileName, logs);
            }
            catch (ResourceRequestException ex) {
                LOGGER.warn("Failed to get the GPU[{}] info. error: ", name, ex);

                // The content holds the error text in the log field, so a failed component still
                // appears in the result.
                logData.put(fileName, new GpuComponentInfoContent(Errors.getRootMessage(ex)));
            }
            catch (IllegalStateException ex) {
                // Other production lines are not supported.
                LOGGER.warn("{} is not support to get NVIDIA log entry.", platform, ex);
            }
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
    private static List<String> getComponentName(Gh200GpuResourceController resourceController) {
        // Errors from the name request are logged and replaced by an empty list.
        try {
            return resourceController.getGpuComponentNames();
        }
        catch (ResourceRequestException ex) {
            LOGGER.warn("Failed to get the component names. error: ", ex);

            return Collections.emptyList();
        }
    }
}
