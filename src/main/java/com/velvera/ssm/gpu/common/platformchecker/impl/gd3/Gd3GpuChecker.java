/*
 * Decides whether a BMC reports an Intel GD3 GPU platform. It lists the GPU-type PCIe devices
 * through a controller obtained for this BMC and tests each model with the GD3 predicate. Any
 * match yields INTEL_GD3, while an empty list, no match or a not-found reply yields NONE. Other
 * request failures become the interface's BMC command exception.
 */
package com.velvera.ssm.gpu.common.platformchecker.impl.gd3;

import com.intel.podm.client.resources.redfish.PcieDeviceResource;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.gpu.common.platformchecker.GpuPlatformChecker;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.pciedevice.PcieDeviceResourceController;
import com.velvera.ssm.redfish.pciedevice.PcieEnum;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Gd3GpuChecker implements GpuPlatformChecker {
	private static final String IS_NOT_A_GD3_GPU_SYSTEM = "{} is not a GD3 GPU system.";
	private static final Logger LOGGER = LoggerFactory.getLogger(Gd3GpuChecker.class);
	private static final IsGd3GpuModelPredicate IS_GD3 = new IsGd3GpuModelPredicate();
	private final ResourceControllerProvider controllerProvider;
	private final BmcInterfaceConfig bmcConfig;

	public Gd3GpuChecker(ResourceControllerProvider controllerProvider, BmcInterfaceConfig bmcConfig) {
		this.controllerProvider = controllerProvider;
		this.bmcConfig = bmcConfig;
	}

	@Override
	public GpuPlatformEnum check() throws BMCCommandRequestException {
		PcieDeviceResourceController controller =
				controllerProvider.provide(PcieDeviceResourceController.class, bmcConfig);

		try {
			// The lambda keeps only GPU-typed devices; an empty result leaves anyMatch false and
			// so returns NONE.
			List<PcieDeviceResource> gpus = controller.getPcieDevices(type -> type == PcieEnum.GPU);
			return gpus.stream().anyMatch(IS_GD3) ? GpuPlatformEnum.INTEL_GD3 : GpuPlatformEnum.NONE;
		}
		catch (ResourceNotFoundException e) {
			// The IP fills the one placeholder, and the trailing exception is logged as the
			// throwable; not-found counts as "not GD3", not as an error.
			LOGGER.debug(IS_NOT_A_GD3_GPU_SYSTEM, bmcConfig.getIp(), e);

			return GpuPlatformEnum.NONE;
		}
		catch (ResourceRequestException e) {
			throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
		}
	}
}
