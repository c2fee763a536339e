/*
 * Parses the integer after the last underscore of a device name or OData id and returns -1 on
 * failure; e.g. HGX_GPU_SXM_3 gives 3.
 */
package com.velvera.ssm.gpu.common;

import com.google.common.primitives.Ints;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NvidiaGpuSlotParser {
    private static final Logger LOGGER = LoggerFactory.getLogger(NvidiaGpuSlotParser.class);

    private static final String INVALID_ODATA_ID_OF_DEVICES = "Invalid odataId of devices for NVIDIA HGX GPU: {}";
    private static final int DEFAULT_SLOT = -1;

    private NvidiaGpuSlotParser() {}

    public static int parseSlot(String odataId) {
        // With no underscore the whole string is parsed, so 7 gives 7. A tail of -1 looks the same
        // as a failure to callers.
        Integer slot = Ints.tryParse(odataId.substring(odataId.lastIndexOf("_") + 1));
        
        if (slot == null) {
            LOGGER.error(INVALID_ODATA_ID_OF_DEVICES, odataId);
            return DEFAULT_SLOT;
        }

        return slot;
    }
}
