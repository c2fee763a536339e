/*
 * Pairs a detected GPU platform with a passive-check flag; the no-argument constructor leaves the
 * platform NONE and the flag false.
 */
package com.velvera.ssm.bmc.gpu;

public class GpuSupportedResult {
    private GpuPlatformEnum platform = GpuPlatformEnum.NONE;
    private boolean gpuSupportedPassiveCheck;

    public GpuSupportedResult() {
    }

    /**
     * A null platform passed here replaces the NONE default.
     */
    public GpuSupportedResult(GpuPlatformEnum platform, boolean gpuSupportedPassiveCheck){
        this.platform = platform;
        this.gpuSupportedPassiveCheck = gpuSupportedPassiveCheck;
    }

    public GpuPlatformEnum getPlatform() {
        return platform;
    }

    public boolean isGpuSupportedPassiveCheck() {
        return gpuSupportedPassiveCheck;
    }
}
