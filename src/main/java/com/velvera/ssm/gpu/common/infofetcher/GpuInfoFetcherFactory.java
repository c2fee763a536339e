package com.velvera.ssm.gpu.common.infofetcher;

import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.gpu.common.GpuPlatformPrefix;

import java.util.Optional;

public class GpuInfoFetcherFactory {

    /**
     * Build a GPU information fetcher based on the GPU platform.
     *
     * @param gpuPlatformEnum the GPU platform enumeration.
     * @return an Optional containing the GPU information fetcher, or empty if the platform is unsupported.
     */
    public Optional<GpuInfoFetcher> build(GpuPlatformEnum gpuPlatformEnum) {
        // Platforms not listed give an empty Optional, so callers must handle having no fetcher.
        return switch (gpuPlatformEnum) {
            case AMD_MI300X, AMD_MI325X, AMD_MI355X -> Optional.of(new Mi300xInfoFetcher());
            // These three platforms share the pre-B300 prefix. B300 gets its own prefix, which
            // changes which chassis names count as GPUs.
            case NVIDIA_HGX_H100, NVIDIA_HGX_H200, NVIDIA_HGX_B200 ->
                Optional.of(new NvidiaHgxInfoFetcher(GpuPlatformPrefix.BEFORE_B300));
            case NVIDIA_HGX_B300 -> Optional.of(new NvidiaHgxInfoFetcher(GpuPlatformPrefix.B300));
            case NVIDIA_GH200 -> Optional.of(new Gh200InfoFetcher());
            case NVIDIA_GB200 -> Optional.of(new Gb200InfoFetcher());
            default -> Optional.empty();
        };
    }
}
