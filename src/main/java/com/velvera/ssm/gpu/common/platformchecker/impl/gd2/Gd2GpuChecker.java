/*
 * Decides whether a BMC reports an Intel GD2 GPU platform. It lists the GPU-type PCIe devices
 * through a controller obtained for this BMC and tests each model with the GD2 predicate. Any
 * match yields INTEL_GD2, while an empty list, no match or a not-found reply yields NONE. Other
 * request failures become the interface's BMC command exception.
 */
package com.velvera.ssm.gpu.common.platformchecker.impl.gd2;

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

public class Gd2GpuChecker implements GpuPlatformChecker {
	private static final String IS_NOT_A_GD2_GPU_SYSTEM = "{} is not a GD2 GPU system.";
	private static final Logger LOGGER = LoggerFactory.getLogger(Gd2GpuChecker.class);
	private static final IsGd2GpuModelPredicate IS_GD2 = new IsGd2GpuModelPredicate();
	private final ResourceControllerProvider controllerProvider;
	private final BmcInterfaceConfig bmcConfig;

	public Gd2GpuChecker(ResourceControllerProvider controllerProvider, BmcInterfaceConfig bmcConfig) {
		this.controllerProvider = controllerProvider;
		this.bmcConfig = bmcConfig;
	}

	@Override
	public GpuPlatformEnum check() throws BMCCommandRequestException {
		PcieDeviceResourceController controller =
				controllerProvider.provide(PcieDeviceResourceController.class, bmcConfig);

		try {
			// Only devices classed as GPU are fetched, so the model test never sees other PCIe
			// devices.
			List<PcieDeviceResource> gpus = controller.getPcieDevices(type -> type == PcieEnum.GPU);
			return gpus.stream().anyMatch(IS_GD2) ? GpuPlatformEnum.INTEL_GD2 : GpuPlatformEnum.NONE;
		}
		catch (ResourceNotFoundException e) {
			// The IP fills the single placeholder; the exception, passed last, is logged as the
			// throwable with its stack trace.
			LOGGER.debug(IS_NOT_A_GD2_GPU_SYSTEM, bmcConfig.getIp(), e);

			return GpuPlatformEnum.NONE;
		}
		catch (ResourceRequestException e) {
			throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
		}
	}
}
