/*
 * Turns a device name ending in _<n> into a GpuNameInfo that keeps slot n, naming it GPU<n> for
 * type GPU and NVSwitch<n+1> otherwise.
 */
package com.velvera.ssm.gpu.common;

import java.util.Optional;

public class NvidiaHgxNameInfoConverter implements GpuNameInfoConverter {
    @Override
    public Optional<GpuNameInfo> getNameInfo(String gpuName, String deviceType) {
        int slot = NvidiaGpuSlotParser.parseSlot(gpuName);
        if (slot == GpuNameInfoConsts.DEFAULT_SLOT) {
            return Optional.empty();
        }

        String componentName = getComponentName(deviceType, slot);
        
        return Optional.of(new GpuNameInfo(componentName, slot));
    }

    private static String getComponentName(String deviceType, int slot) {
        if (GpuNameInfoConsts.GPU_DEVICE_TYPE.equals(deviceType)) {
            return GpuNameInfoConsts.GPU_COMPONENT_NAME_PREFIX + slot;
        }

        // Only the name is shifted, so HGX_NVSwitch_0 gives NVSwitch1 with slot 0.
        return GpuNameInfoConsts.NV_SWITCH_COMPONENT_NAME_PREFIX + (slot + 1);
    }
}
