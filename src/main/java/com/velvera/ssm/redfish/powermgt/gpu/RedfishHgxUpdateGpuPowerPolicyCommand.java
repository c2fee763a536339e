/*
 * Sets the power cap of one HGX GPU through Redfish after checking the requested limit against the
 * GPU's own reported range. execute maps the request's target id to the platform's GPU index and
 * builds the environment-metrics path from the platform prefix and that index. It reads
 * PowerLimitWatts at that path, validates the request against it, and then writes the new cap to
 * the same path. Resource errors from either the read or the write are mapped to
 * BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.gpu.UpdateGpuPowerPolicyCommand;
import com.velvera.ssm.gpu.common.GpuPlatformPrefix;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuOriginIndexResolver;
import com.velvera.ssm.redfish.gpu.GpuPrefixResolver;
import com.velvera.ssm.redfish.gpu.nvidia.HgxGpuResourceController;
import com.velvera.ssm.redfish.gpu.nvidia.HgxGpuResourceControllerProxy;
import com.velvera.ssm.redfish.powermgt.AbstractHgxRedfishCommand;

/**
 * Updates the power capping of a single HGX GPU, identified by the request's target id.
 */
@Order(1)
public class RedfishHgxUpdateGpuPowerPolicyCommand
    extends AbstractHgxRedfishCommand
    implements UpdateGpuPowerPolicyCommand {

  @Override
  public void execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {
    HgxGpuResourceController controller = resourceCtrlProvider.provide(HgxGpuResourceControllerProxy.class, bmcConfig);

    GpuPlatformEnum gpuPlatform = getGpuPlatform();
    GpuPlatformPrefix gpuPrefix = GpuPrefixResolver.getGpuComponentPrefix(gpuPlatform);
    // The request's target id is translated per platform, so the index used in the path can differ
    // from the id the caller sent.
    int targetId = GpuOriginIndexResolver.resolveGpuOriginIndex(gpuPlatform, powerPolicyRequest.getTargetId());

    // Example: with a prefix P and a resolved index 3, the path is P followed by "3"; the read and
    // the write below both use this one path.
    String gpuEnvironmentMetricsUrl = gpuPrefix.getPrefixWithoutHgx() + targetId;
    try {
      EnvironmentMetricsResource.PowerLimitWatts powerLimitWatts = getPowerLimit(controller, gpuEnvironmentMetricsUrl);
      Integer requestLimit = powerPolicyRequest.getLimit();

      String exceptionMessageFormat = "Failed to update the GPU power policy on GPU[%s] at Host[%s]. " +
        "The value of \"%s\" (%s) is not between %s and %s.";
      // The check comes before the write; the format's six placeholders take the GPU index, the
      // host, the field name, the requested value and the lower and upper bounds.
      validatePowerLimit(powerLimitWatts, requestLimit, targetId, exceptionMessageFormat);
      controller.setGpuComponentPowerCapping(gpuEnvironmentMetricsUrl, powerPolicyRequest.getLimit());
    } catch (ResourceRequestException e) {
      throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
    }
  }

  private static EnvironmentMetricsResource.PowerLimitWatts getPowerLimit(
      HgxGpuResourceController controller, String gpuEnvironmentMetricsUrl) throws ResourceRequestException {

    Ref<EnvironmentMetricsResource.PowerLimitWatts> powerLimitWatts =
      controller.getEnvironmentMetricsOfProcessor(gpuEnvironmentMetricsUrl).getPowerLimitWatts();
    // Unwraps the Ref through the base class, passing the field name along with it.
    return getAssignedValue(powerLimitWatts, "PowerLimitWatts");
  }

}
