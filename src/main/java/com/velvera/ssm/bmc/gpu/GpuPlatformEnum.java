/*
 * Lists GPU platforms and offers equality checks for single platforms and for the NVIDIA HGX and
 * AMD MI3xx groups.
 */
package com.velvera.ssm.bmc.gpu;

/**
 * INTEL_GD2, INTEL_GD3, PCIE and NONE have no single-platform check and belong to neither group.
 */
public enum GpuPlatformEnum {
    AMD_MI300X,
    AMD_MI325X,
    AMD_MI355X,
    INTEL_GD2,
    NVIDIA_HGX_H100,
    NVIDIA_HGX_H200,
    PCIE,
    INTEL_GD3,
    NVIDIA_GH200,
    NVIDIA_HGX_B200,
    NVIDIA_HGX_B300,
    NVIDIA_GB200,
    NONE;

    public boolean isMi300x() {
        return this.equals(AMD_MI300X);
    }

    public boolean isMi325x() {
        return this.equals(AMD_MI325X);
    }

    public boolean isMi355x() {
        return this.equals(AMD_MI355X);
    }

    public boolean isHGXH100() {
        return this.equals(NVIDIA_HGX_H100);
    }

    public boolean isHGXH200() {
        return this.equals(NVIDIA_HGX_H200);
    }

    public boolean isHGXB200() {
        return this.equals(NVIDIA_HGX_B200);
    }

    public boolean isHGXB300() {
        return this.equals(NVIDIA_HGX_B300);
    }

    public boolean isGH200() {
        return this.equals(NVIDIA_GH200);
    }

    public boolean isGB200() {
        return this.equals(NVIDIA_GB200);
    }

    /**
     * True only for the four HGX constants H100, H200, B200 and B300; GH200 and GB200 return
     * false.
     */
    public boolean isNvidiaHgx() {
        return isHGXH100() || isHGXH200() || isHGXB200() || isHGXB300();
    }

    /**
     * True only for MI300X, MI325X and MI355X.
     */
    public boolean isAmdMi3xx() {
        return isMi300x() || isMi325x() || isMi355x();
    }
}
