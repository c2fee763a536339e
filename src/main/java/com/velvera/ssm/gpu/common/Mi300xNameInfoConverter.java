package com.velvera.ssm.gpu.common;

import com.google.common.primitives.Ints;
import com.velvera.ssm.common.StringUtil;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Mi300xNameInfoConverter {
    private static final Logger LOGGER = LoggerFactory.getLogger(Mi300xNameInfoConverter.class);

    private static final int NO_SLOT_ID = -1;
    private static final String OAM_PREFIX = "OAM_";

    private static final String FAILED_TO_GET_SLOT = "Failed to get slot from {}.";

    /**
     * Process Bmc discovered entity and returns GpuNameInfo object when conversion is successful.
     * Gpu name format is OAM_0 to OAM_7 (e.g. OAM_0). Representation of slot format is GPU1 to GPU8 (e.g. GPU1).
     *
     * @param gpuName Gpu member id in Oem of the Bmc discovered entity (GPU name)
     * @return GpuNameInfo object. Depends on the Gpu slot identifier format, Empty when conversion fails
     */
    public Optional<GpuNameInfo> getNameInfo(String gpuName) {
        // Only OAM_ names pass parseSlot, so the GPU_ keys in Mi300xConverter are never reached
        // from here.
        int slot = parseSlot(gpuName);

        if (slot == NO_SLOT_ID) {
            return Optional.empty();
        }

        // The slot stays zero-based while the name is one-based: OAM_0 gives slot 0 and "GPU1".
        String name = Mi300xConverter.toGpuName(gpuName);

        // A suffix outside 0–7, such as OAM_8, parses but has no mapping and yields empty.
        if (name == null) {
            return Optional.empty();
        }

        return Optional.of(new GpuNameInfo(name, slot));
    } 

    private static int parseSlot(String id) {
        if ((StringUtil.isEmpty(id)) || !id.startsWith(OAM_PREFIX)) {
            LOGGER.warn(FAILED_TO_GET_SLOT, id);

            return NO_SLOT_ID;
        }

        // After the startsWith check, indexOf is 0, so the number starts at index 4.
        Integer slotId = Ints.tryParse(id.substring(id.indexOf(OAM_PREFIX) + OAM_PREFIX.length()));
        if (slotId == null) {
            LOGGER.warn(FAILED_TO_GET_SLOT, id);

            return NO_SLOT_ID;
        }

        return slotId;
    }
}
