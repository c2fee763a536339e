package com.velvera.ssm.gpu.common;

import java.util.Optional;

/**
 * Define interface for methods which convert BMC discovered entities to GpuNameInfo.
 */
public interface GpuNameInfoConverter {
    /**
     * Process Bmc discovered entity and returns GpuNameInfo object when conversion is successful.
     *
     * @param gpuName Gpu member id in Oem of the Bmc discovered entity (GPU Sxm Name)
     * @param deviceType Defines the device type of the given gpuName
     * @return GpuNameInfo object. Depends on the Gpu slot identifier format, Empty when conversion fails
     */
    Optional<GpuNameInfo> getNameInfo(String gpuName, String deviceType);
}
