/*
 * Converts a target slot into a GPU origin index; only HGX B300 and GB200 shift it down by one.
 */
package com.velvera.ssm.redfish.gpu;

import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;

public final class GpuOriginIndexResolver {

	private GpuOriginIndexResolver() {
	}
	
	public static int resolveGpuOriginIndex(GpuPlatformEnum gpuPlatform, Integer targetSlot) {
		if(gpuPlatform == GpuPlatformEnum.NVIDIA_HGX_B300 ||
				gpuPlatform == GpuPlatformEnum.NVIDIA_GB200) {
			// For example, slot 1 gives index 0 on these two platforms.
			return targetSlot - 1;
		}
		return targetSlot;
	}

}
