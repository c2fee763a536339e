package com.velvera.ssm.gpu.common.infofetcher;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.gpu.common.GpuPlatformPrefix;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.nvidia.HgxGpuResourceController;
import com.velvera.ssm.redfish.gpu.nvidia.HgxGpuResourceControllerProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetcher for NVIDIA HGX GPU information.
 */
public class NvidiaHgxInfoFetcher implements GpuInfoFetcher {

    /**
     * logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(NvidiaHgxInfoFetcher.class);

    /**
     * JSON file extension.
     */
    private static final String JSON_FILE_EXT = ".json";

    /**
     * Decides which GPU name prefix isSupportedDeviceType accepts, besides NVSwitch.
     */
    private final GpuPlatformPrefix gpuPlatformPrefix;

    public NvidiaHgxInfoFetcher(GpuPlatformPrefix gpuPlatformPrefix) {
        this.gpuPlatformPrefix = gpuPlatformPrefix;
    }

    @Override
    public Map<GpuComponentName, GpuComponentInfoContent> generateGpuComponentInfoData(ResourceControllerProvider provider, BmcInterfaceConfig bmcConfig) {

        HgxGpuResourceControllerProxy gpuResourceController = provider.provide(HgxGpuResourceControllerProxy.class, bmcConfig);

        Map<GpuComponentName, GpuComponentInfoContent> logData = new HashMap<>();

        List<String> components = getComponentName(gpuResourceController);
        for (String name : components) {
            // This raw name is replaced inside the try before any request. If conversion throws
            // NumberFormatException, nothing is stored for the component.
            GpuComponentName fileName = new GpuComponentName(name);
            try {
                fileName = new GpuComponentName(convertComponentName(name) + JSON_FILE_EXT);
                String logs = gpuResourceController.getGpuLogEntriesRawData(name);

                logData.put(fileName, new GpuComponentInfoContent(logs));
            } 
            catch (ResourceRequestException ex) {
                LOGGER.warn("Failed to get the GPU[{}] info. error: ", name, ex);

                logData.put(fileName, new GpuComponentInfoContent(Errors.getRootMessage(ex)));
            } 
            catch (NumberFormatException ex) {
                LOGGER.warn("Failed to get the file name from component {}", name, ex);
            }
        }

        // Add UBB log entries
        try {
            // The UBB entry is added even when the component listing failed, always under
            // "UBB.json".
            String ubbLogs = gpuResourceController.getUbbLogEntriesRawData();
            logData.put(new GpuComponentName("UBB" + JSON_FILE_EXT), new GpuComponentInfoContent(ubbLogs));
        } 
        catch (ResourceRequestException ex) {
            LOGGER.warn("Failed to get the GPU UBB info. error: ", ex);

            // This stores the exception's own message, not the root cause message used for
            // components.
            logData.put(new GpuComponentName("UBB" + JSON_FILE_EXT), new GpuComponentInfoContent(ex.getMessage()));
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
    private List<String> getComponentName(HgxGpuResourceController resourceController) {
        try {
            // Keeps only chassis ids whose last path segment is a GPU or NVSwitch name, then
            // strips the path prefixes from them.
            return resourceController.getGpuChassisObject().stream()
                .filter(this::isSupportedDeviceType) // keep only GPU and NVSwitch components
                .map(NvidiaHgxInfoFetcher::parseComponentName).toList();
        }
        catch (ResourceRequestException ex) {
            LOGGER.warn("Failed to get the component names. error: ", ex);

            return Collections.emptyList();
        }
    }

    /**
     * Check if the device is supported.
     * 
     * @param odataId odata ID of the device.
     * 
     * @return true if the device is supported, false otherwise.
     */
    private boolean isSupportedDeviceType(String odataId) {
        Pattern gpuPrefixPattern = getPrefixPattern(gpuPlatformPrefix.getPrefixWithHgx());
        Pattern nvSwitchPrefixPattern = getPrefixPattern("HGX_NVSwitch_");

        // With no '/', lastIndexOf returns -1, so the whole id is used.
        String lastSegment = odataId.substring(odataId.lastIndexOf('/') + 1);

        // matches() needs the whole segment to be the prefix followed only by digits.
        // "HGX_NVSwitch_3" matches; "HGX_NVSwitch_3a" does not.
        return gpuPrefixPattern.matcher(lastSegment).matches() || 
                nvSwitchPrefixPattern.matcher(lastSegment).matches();
    }

    /**
     * Get the prefix pattern for GPU devices.
     * 
     * @param gpuPrefix GPU prefix.
     * 
     * @return the compiled pattern for GPU devices.
     */
    private static Pattern getPrefixPattern(String gpuPrefix) {
        // The prefix is placed unquoted into the regex, so any regex metacharacters in it take
        // effect.
        return Pattern.compile(gpuPrefix + "\\d+");
    }

    /**
     * Get the component name from the odata ID.
     * 
     * @param odataId odata ID of the component.
     * 
     * @return the component name.
     */
    private static String parseComponentName(String odataId) {
        final String oemPath = "/redfish/v1/Oem/Velvera/HGX_H100/Chassis";
        final String aggregatedPath = "/redfish/v1/Chassis/";
        // This builds an alternation, and replaceAll removes every occurrence of either path. For
        // example, "/redfish/v1/Chassis/HGX_NVSwitch_0" becomes "HGX_NVSwitch_0". An id containing
        // neither path is returned unchanged.
        final String regexToBeReplaced = oemPath + "/|" + aggregatedPath;
        
        return odataId.replaceAll(regexToBeReplaced, "");
    }

    /**
     * Convert the component name to a more readable format.
     * 
     * @param originName original component name.
     * 
     * @return converted component name.
     */
    private static String convertComponentName(String originName) {
        // The NVSwitch index becomes 1-based, so "HGX_NVSwitch_0" turns into "NVSwitch_1". A
        // non-numeric suffix throws NumberFormatException, which the caller catches. Other names
        // have every "HGX_" removed.
        if (originName.contains("HGX_NVSwitch_")) {
            // Parse the NVSwitch index and increment it by 1
            int slot = Integer.parseInt(originName.substring(originName.lastIndexOf("_") + 1));
            return String.format("%s_%d", "NVSwitch", slot + 1);
        } 
        else {
            return originName.replace("HGX_", "");
        }
    }
}
