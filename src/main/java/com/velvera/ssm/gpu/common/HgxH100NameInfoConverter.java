/*
 * Turns a device's odata id and device type into a GpuNameInfo holding a component name and a slot
 * number, and returns empty when no numeric slot can be read from the id.
 */
package com.velvera.ssm.gpu.common;

import com.google.common.primitives.Ints;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HgxH100NameInfoConverter {

    private static final Logger LOGGER = LoggerFactory.getLogger(HgxH100NameInfoConverter.class);

    private static final String INVALID_ODATA_ID_OF_DEVICES_FOR_HGX_H100 =
            "Invalid odataId of devices for HGX H100: {}";

    public static final String GPU_DEVICE_TYPE = "GPU";

    private static final String GPU_COMPONENT_NAME_PREFIX = "GPU";

    private static final String NV_SWITCH_COMPONENT_NAME_PREFIX = "NVSwitch";

    private static final int DEFAULT_SLOT = -1;

    public Optional<GpuNameInfo> getNameInfo(String name, String deviceType) {
        int slot = getSlot(name);
        if (slot == DEFAULT_SLOT) {
            return Optional.empty();
        }
        String componentName = getComponentName(deviceType, slot);
        return Optional.of(new GpuNameInfo(componentName, slot));
    }

    private int getSlot(String odataId) {
        // Only the text after the last underscore is parsed; with no underscore, the whole id is
        // parsed. Guava's tryParse returns null for non-numeric or out-of-range text, and a parsed
        // -1 is also treated as failure.
        Integer slot = Ints.tryParse(odataId.substring(odataId.lastIndexOf("_") + 1));
        if (slot == null) {
            LOGGER.error(INVALID_ODATA_ID_OF_DEVICES_FOR_HGX_H100, odataId);
            return DEFAULT_SLOT;
        }

        return slot;
    }

    /**
     * GPU slots are used as they are, and any other type is shown one higher, so slot 3 gives GPU3
     * or NVSwitch4.
     */
    private static String getComponentName(String deviceType, int slot) {
        if (GPU_DEVICE_TYPE.equals(deviceType)) {
            return GPU_COMPONENT_NAME_PREFIX + slot;
        }
        return NV_SWITCH_COMPONENT_NAME_PREFIX + (slot + 1);
    }
}
