package com.velvera.ssm.redfish.powermgt.gpu;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.gpu.UpdateGpuPowerPolicyCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxGpuResourceController;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxGpuResourceControllerProxy;
import com.velvera.ssm.redfish.powermgt.AbstractHgxH100RedfishCommand;

/**
 * Update the GPU power policy via Redfish.
 */
@Order(1)
public class RedfishHgxH100UpdateGpuPowerPolicyCommand
        extends AbstractHgxH100RedfishCommand
        implements UpdateGpuPowerPolicyCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(PowerPolicyRequest powerPolicyRequest)
            throws BMCCommandRequestException {

        // This call sits outside the try block, so only a ResourceRequestException raised inside
        // that block is mapped to a BMC exception.
        HgxGpuResourceController controller =
        resourceCtrlProvider.provide(HgxGpuResourceControllerProxy.class, bmcConfig);

        // The target id gets the same "GPU_SXM_" prefix as in the threshold command, so target "3"
        // becomes "GPU_SXM_3".
        String gpuEnvironmentMetricsUrl = "GPU_SXM_" + powerPolicyRequest.getTargetId();

        try {
            EnvironmentMetricsResource.PowerLimitWatts powerLimitWatts = getPowerLimit(controller, gpuEnvironmentMetricsUrl);

            Integer requestLimit = powerPolicyRequest.getLimit();

            // Validation runs before the write below, so an out-of-range limit never reaches the
            // controller. The template has six %s slots: GPU, host, field name, requested value,
            // then the two bounds.
            validatePowerLimit(powerLimitWatts,
                               requestLimit,
                               powerPolicyRequest.getTargetId(),
                              "Failed to update the GPU power policy on GPU[%s] at Host[%s]. " +
                                      "The value of \"%s\" (%s) is not between %s and %s.");

            controller.setGpuComponentPowerCapping(gpuEnvironmentMetricsUrl, powerPolicyRequest.getLimit());

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Fetches the current power limit settings for the specified GPU from the Redfish resource.
     *
     * @param controller                 The HGX GPU resource controller used to access Redfish resources.
     * @param gpuEnvironmentMetricsUrl   The Redfish URI for the specific GPU's environment metrics.
     * @return                           The power limit settings for the GPU.
     * @throws ResourceRequestException  If the resource is not found or cannot be accessed.
     */
    private static EnvironmentMetricsResource.PowerLimitWatts getPowerLimit(HgxGpuResourceController controller, String gpuEnvironmentMetricsUrl) throws ResourceRequestException {
        // The metrics are fetched by the prefixed name built in execute, not by the bare target
        // id.
        Ref<EnvironmentMetricsResource.PowerLimitWatts> powerLimitWatts = controller.getEnvironmentMetricsOfProcessor(gpuEnvironmentMetricsUrl).getPowerLimitWatts();
        return getAssignedValue(powerLimitWatts, "PowerLimitWatts");
    }
}
