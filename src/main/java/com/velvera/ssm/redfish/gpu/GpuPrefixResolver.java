/*
 * Chooses the GPU component prefix: B300 when the platform's isHGXB300 check holds, and
 * BEFORE_B300 for every other platform.
 */
package com.velvera.ssm.redfish.gpu;

import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.gpu.common.GpuPlatformPrefix;

public final class GpuPrefixResolver {

	private GpuPrefixResolver() {
	}
	
	public static GpuPlatformPrefix getGpuComponentPrefix(GpuPlatformEnum gpuPlatform) {
        if (gpuPlatform.isHGXB300()) {
            return GpuPlatformPrefix.B300;
        }
        return GpuPlatformPrefix.BEFORE_B300;
    }
}
