package com.velvera.ssm.gpu.common;

import com.google.common.primitives.Ints;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Gb200NameInfoConverter {
    private static final Logger LOGGER = LoggerFactory.getLogger(Gb200NameInfoConverter.class);
    
    private static final String GPU_PLATFORM = "GB200";
    private static final int DEFAULT_SLOT = -1;
    
    private Gb200NameInfoConverter() {}

    /**
     * Process bmc discovered device entity and returns device object when conversion is successful.
     * Gpu name format is GPU_<0,1,...n> (eg. GPU_0, GPU_1).
     *
     * @return GPU object ptr when conversion is successful. Empty when conversion fails
     */
    public static Optional<GpuNameInfo> getNameInfo(String name) {
        int slot = getSlot(name);
        if (slot == DEFAULT_SLOT) {
            LOGGER.error("Invalid devices name for {}: {}", GPU_PLATFORM, name);

            return Optional.empty();
        }
        
        return Optional.of(new GpuNameInfo(GpuNameInfoConsts.GPU_COMPONENT_NAME_PREFIX + slot, slot));
    }

    private static int getSlot(String odataId) {
        // Parses the text after the last underscore. A name with no underscore is parsed whole,
        // and a null name throws.
        Integer slot = Ints.tryParse(odataId.substring(odataId.lastIndexOf("_") + 1));
        if (slot == null) {
            LOGGER.error("Invalid odataId of devices for {}: {}", GPU_PLATFORM, odataId);

            return DEFAULT_SLOT;
        }

        // The zero-based suffix becomes a one-based slot: GPU_0 gives slot 1 and name "GPU1". A
        // suffix of -2 yields -1, which the caller treats as invalid.
        return slot + 1;
    }
}
