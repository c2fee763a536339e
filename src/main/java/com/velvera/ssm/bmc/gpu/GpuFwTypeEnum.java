/*
 * Maps numeric firmware type codes to firmware types, each listing the GPU platforms its firmware
 * applies to; getByValue turns a code back into its type.
 */
package com.velvera.ssm.bmc.gpu;

import java.util.List;

public enum GpuFwTypeEnum {
    /**
     * NONE holds code 0 and is also what getByValue returns for any unknown code.
     */
    NONE(0, List.of(GpuPlatformEnum.NONE)),
    HGX_H_BUNDLE(1, List.of(GpuPlatformEnum.NVIDIA_HGX_H100, GpuPlatformEnum.NVIDIA_HGX_H200)),
    HGX_B_BUNDLE(2, List.of(GpuPlatformEnum.NVIDIA_HGX_B200, GpuPlatformEnum.NVIDIA_HGX_B300)),
    /**
     * H100 and H200 appear here and in HGX_H_BUNDLE, so one platform can belong to more than one
     * firmware type.
     */
    HGX_H_RETIMER(3, List.of(GpuPlatformEnum.NVIDIA_HGX_H100, GpuPlatformEnum.NVIDIA_HGX_H200)),
    AMD_MI300_SERIES_BUNDLE(4, List.of(GpuPlatformEnum.AMD_MI300X)),
    AMD_MI3XX_SERIES_BUNDLE(5, List.of(GpuPlatformEnum.AMD_MI325X, GpuPlatformEnum.AMD_MI355X)),
    NVIDIA_GB_BUNDLE(6, List.of(GpuPlatformEnum.NVIDIA_GB200));

    private final int value;

    /**
     * Built with List.of, so the list that getGpuPlatforms returns cannot be modified.
     */
    private final List<GpuPlatformEnum> gpuPlatforms;

    GpuFwTypeEnum(int value, List<GpuPlatformEnum> gpuPlatforms) {
        this.value = value;
        this.gpuPlatforms = gpuPlatforms;
    }

    public int getValue() {
        return value;
    }

    public List<GpuPlatformEnum> getGpuPlatforms() {
        return gpuPlatforms;
    }

    /**
     * Linear scan over values(): getByValue(3) returns HGX_H_RETIMER, while 7 or -1 match nothing
     * and yield NONE, never null.
     */
    public static GpuFwTypeEnum getByValue(int value) {
        for (GpuFwTypeEnum fwType : values()) {
            if (fwType.getValue() == value) {
                return fwType;
            }
        }
        return NONE;
    }
}
