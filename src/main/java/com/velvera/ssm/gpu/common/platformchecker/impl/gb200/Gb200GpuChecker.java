/*
 * Decides whether a BMC reports a GB200 GPU platform. It fetches GPU objects through a controller
 * obtained for this BMC and tests their model strings. A match on any GPU yields NVIDIA_GB200,
 * while no GPUs, no match or a not-found reply yield NONE. Other request failures become the BMC
 * command exception declared by the interface.
 */
package com.velvera.ssm.gpu.common.platformchecker.impl.gb200;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.gpu.common.platformchecker.GpuPlatformChecker;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuObject;
import com.velvera.ssm.redfish.gpu.gb200.Gb200GpuResourceController;

import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Gb200GpuChecker implements GpuPlatformChecker {
  private static final Logger LOGGER = LoggerFactory.getLogger(Gb200GpuChecker.class);
  private static final String MODEL = "GB200";
  /**
   * Whole-word, case-insensitive match: "NVIDIA gb200" matches, but "GB2000" does not, since no
   * word boundary follows the final 0.
   */
  private static final Pattern PATTERN_GB200 =
      Pattern.compile("\\b" + Pattern.quote(MODEL) + "\\b", Pattern.CASE_INSENSITIVE);
  private static final Predicate<GpuObject> IS_GB200 = gpu ->
      gpu.getModel() != null && PATTERN_GB200.matcher(gpu.getModel()).find();
  private final ResourceControllerProvider provider;
  private final BmcInterfaceConfig bmcConfig;

  public Gb200GpuChecker(ResourceControllerProvider provider, BmcInterfaceConfig bmcConfig) {
    this.provider = provider;
    this.bmcConfig = bmcConfig;
  }

  @Override
  public GpuPlatformEnum check() throws BMCCommandRequestException {
    Gb200GpuResourceController controller = provider.provide(Gb200GpuResourceController.class,
        bmcConfig);

    try {
      List<GpuObject> gpus = controller.getGpuObjects();

      return gpus.stream().anyMatch(IS_GB200) ? GpuPlatformEnum.NVIDIA_GB200 : GpuPlatformEnum.NONE;
    } catch (ResourceNotFoundException e) {
      // A not-found reply is treated as "not a GB200 system" and logged only at debug level,
      // rather than surfaced as an error.
      LOGGER.debug("{} is not a {} GPU system.", bmcConfig.getIp(), MODEL, e);

      return GpuPlatformEnum.NONE;
    } catch (ResourceRequestException e) {
      // Any other request failure is rethrown as the mapped BMC command exception, built with this
      // BMC's config.
      throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
    }
  }
}
