package com.velvera.ssm.gpu.common;

import com.intel.podm.client.resources.redfish.PcieDeviceResource;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IntelGaudiNameInfoConverter {
    private static final Logger LOGGER = LoggerFactory.getLogger(IntelGaudiNameInfoConverter.class);

    private static final String FAILED_TO_GET_SLOT = "Failed to get slot from {}.";

    /**
     * Process Bmc discovered GPU entity and returns GpuNameInfo when conversion is successful.
     * Gpu name format is GPU<1,2...n> (eg. GPU1, GPU2)
     *
     * @param gpu PcieDeviceResource resource
     * @return GpuNameInfo object when conversion is successful. Empty when conversion fails
     */
    public Optional<GpuNameInfo> getNameInfo(PcieDeviceResource gpu) {
        Map<String, Object> oem = gpu.getSystemOem();
        // The cast assumes GPUSlot is boxed as an Integer; any other numeric type throws
        // ClassCastException. A null OEM map throws NullPointerException. A missing key yields
        // empty.
        Integer pcieSlot = (Integer) oem.get("GPUSlot");

        if (Objects.isNull(pcieSlot)) {
            LOGGER.warn(FAILED_TO_GET_SLOT, gpu);
            
            return Optional.empty();
        }

        // The slot is used unchanged: 2 gives "GPU2".
        String name = GpuNameInfoConsts.GPU_COMPONENT_NAME_PREFIX + pcieSlot;
        
        return Optional.of(new GpuNameInfo(name, pcieSlot));
    }
}
