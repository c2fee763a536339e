/*
 * Decides whether a BMC reports a GH200 GPU platform by fetching GPU objects from a controller
 * obtained for this BMC and checking each model string. Any match gives NVIDIA_GH200. No GPUs, no
 * match or a not-found reply give NONE, and other request failures are mapped to the BMC command
 * exception.
 */
package com.velvera.ssm.gpu.common.platformchecker.impl.gh200;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.gpu.common.platformchecker.GpuPlatformChecker;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuObject;
import com.velvera.ssm.redfish.gpu.gh200.Gh200GpuResourceController;

import java.util.List;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Gh200GpuChecker implements GpuPlatformChecker {
  private static final Logger LOGGER = LoggerFactory.getLogger(Gh200GpuChecker.class);
  private static final String IS_NOT_A_GH200_GPU_SYSTEM = "{} is not a GH200 GPU system.";
  private static final String MODEL = "GH200";
  /**
   * Plain case-sensitive substring test, unlike the GB200 whole-word pattern: "GH2000" matches,
   * "gh200" does not; a null model gives false.
   */
  private static final Predicate<GpuObject> IS_GH200 = gpu -> gpu.getModel() != null &&
      gpu.getModel().contains(MODEL);
  private final ResourceControllerProvider provider;
  private final BmcInterfaceConfig bmcConfig;

  public Gh200GpuChecker(ResourceControllerProvider provider, BmcInterfaceConfig bmcConfig) {
    this.provider = provider;
    this.bmcConfig = bmcConfig;
  }

  @Override
  public GpuPlatformEnum check() throws BMCCommandRequestException {
    // Obtained outside the try, so a failure from the provider itself is not caught below.
    Gh200GpuResourceController controller = provider.provide(Gh200GpuResourceController.class, bmcConfig);

    try {
      List<GpuObject> gpus = controller.getGpuObjects();

      return gpus.stream().anyMatch(IS_GH200) ? GpuPlatformEnum.NVIDIA_GH200 : GpuPlatformEnum.NONE;
    } catch (ResourceNotFoundException e) {
      // Not-found is logged at debug with the BMC IP and returned as NONE, so a missing GPU
      // resource is not an error.
      LOGGER.debug(IS_NOT_A_GH200_GPU_SYSTEM, bmcConfig.getIp(), e);

      return GpuPlatformEnum.NONE;
    } catch (ResourceRequestException e) {
      throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
    }
  }
}
