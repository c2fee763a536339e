package com.velvera.ssm.gpu.common;

/**
 * Enumerates GPU platform-specific prefix variants, each with and without the HGX prefix.
 */
public enum GpuPlatformPrefix {
    /** B300 platform. */
    B300("HGX_GPU_", "GPU_"),
    /** GB200 platform. */
    GB200("HGX_GPU_", "GPU_"),
    /** Legacy platforms prior to B300. */
    BEFORE_B300("HGX_GPU_SXM_", "GPU_SXM_");

    /**
     * B300 and GB200 carry identical prefixes, so the prefix alone cannot tell them apart. Only
     * BEFORE_B300 includes SXM.
     */
    private final String prefixWithHgx;
    private final String prefixWithoutHgx;

    GpuPlatformPrefix(String prefixWithHgx, String prefixWithoutHgx) {
        this.prefixWithHgx = prefixWithHgx;
        this.prefixWithoutHgx = prefixWithoutHgx;
    }

    public String getPrefixWithHgx() {
        return prefixWithHgx;
    }

    public String getPrefixWithoutHgx() {
        return prefixWithoutHgx;
    }
}
