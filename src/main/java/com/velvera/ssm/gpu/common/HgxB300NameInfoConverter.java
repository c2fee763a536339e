/*
 * Turns a device name ending in _<n> into a GpuNameInfo with slot n+1, named GPU or NVSwitch by
 * device type; e.g. HGX_GPU_0 with type GPU gives GPU1, slot 1.
 */
package com.velvera.ssm.gpu.common;

import java.util.Optional;

public class HgxB300NameInfoConverter implements GpuNameInfoConverter {
    @Override
    public Optional<GpuNameInfo> getNameInfo(String gpuName, String deviceType) {
        int slot = NvidiaGpuSlotParser.parseSlot(gpuName);

        if (slot == GpuNameInfoConsts.DEFAULT_SLOT) {
            return Optional.empty();
        }
        // Incrementing after the failure check keeps -1 from becoming 0 and passing as slot 0.
        slot++;

        String componentName = getComponentName(deviceType, slot);
        
        return Optional.of(new GpuNameInfo(componentName, slot));
    }

    private static String getComponentName(String deviceType, int slot) {
        if (GpuNameInfoConsts.GPU_DEVICE_TYPE.equals(deviceType)) {
            return GpuNameInfoConsts.GPU_COMPONENT_NAME_PREFIX + slot;
        }

        // Any other device type, null included, gets the NVSwitch prefix.
        return GpuNameInfoConsts.NV_SWITCH_COMPONENT_NAME_PREFIX + slot;
    }
}
