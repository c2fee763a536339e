package com.velvera.ssm.gpu.common;

import com.google.common.primitives.Ints;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Gh200NameInfoConverter {
    private static final Logger LOGGER = LoggerFactory.getLogger(Gh200NameInfoConverter.class);

    private static final String INVALID_ODATA_ID_OF_DEVICES_FOR_GH200 = 
            "Invalid odataId of devices for GH200: {}";
    private static final String INVALID_DEVICE_NAME_FOR_GH200 =
            "Invalid devices name for GH200: {}";
    private static final String GPU_NAME_INFO_PREFIX = "GPU";
    private static final String GPU_COMPONENT_NAME_PREFIX = "GPU_";
    private static final int DEFAULT_SLOT = -1;

    private Gh200NameInfoConverter() {}

    /**
     * Process BMC discovered device entity and returns device object when conversion is successful.
     * Gpu name format is GPU_<1,3...n> (eg. GPU_1, GPU_3)
     *
     * @param name Device name
     * @return GPU object ptr when conversion is successful. Empty when conversion fails
     */
    public static Optional<GpuNameInfo> getNameInfo(String name) {
        int slot = getSlot(name);
        
        if (slot == DEFAULT_SLOT) {
            LOGGER.error(INVALID_DEVICE_NAME_FOR_GH200, name);
            
            return Optional.empty();
        }
        
        // The suffix is used unshifted: GPU_3 gives slot 3 and name "GPU3". Note this name has no
        // underscore, unlike getComponentName.
        return Optional.of(new GpuNameInfo(GPU_NAME_INFO_PREFIX + slot, slot));
    }

    /**
     * Returns a component name based on the provided slot.
     * Component name format is GPU_<1,3...n> (eg. GPU_1, GPU_3)
     *
     * @param slot Slot number
     * @return Component name
     */
    public static String getComponentName(String slot) {
        // The slot is not validated: "3" gives "GPU_3".
        return GPU_COMPONENT_NAME_PREFIX + slot;
    }

    private static int getSlot(String componentName) {
        // A literal suffix of -1 equals DEFAULT_SLOT and is rejected as invalid.
        Integer slot = Ints.tryParse(componentName.substring(componentName.lastIndexOf("_") + 1));
        
        if (slot == null) {
            LOGGER.error(INVALID_ODATA_ID_OF_DEVICES_FOR_GH200, componentName);
            
            return DEFAULT_SLOT;
        }

        return slot;
    }
}
