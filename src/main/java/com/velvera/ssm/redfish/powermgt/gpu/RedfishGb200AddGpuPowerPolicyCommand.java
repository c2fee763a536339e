/*
 * Sets a power cap on one GPU over Redfish. The request's target id is mapped to the BMC's origin
 * index, and that index addresses the GPU's environment metrics. The GPU's current PowerLimitWatts
 * is read first, the requested limit is checked against it with the inherited validatePowerLimit,
 * and only then is the cap written. Any ResourceRequestException from the read or the write
 * becomes a BMC command exception.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource.PowerLimitWatts;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.gpu.AddGpuPowerPolicyCommand;
import com.velvera.ssm.gpu.common.GpuPlatformPrefix;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuOriginIndexResolver;
import com.velvera.ssm.redfish.gpu.gb200.Gb200GpuResourceController;
import com.velvera.ssm.redfish.powermgt.AbstractGb200RedfishCommand;

@Order(1)
public class RedfishGb200AddGpuPowerPolicyCommand extends AbstractGb200RedfishCommand
    implements AddGpuPowerPolicyCommand {

    @Override
    public void execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {
        Gb200GpuResourceController controller = resourceCtrlProvider
            .provide(Gb200GpuResourceController.class, bmcConfig);
        GpuPlatformPrefix gpuPrefix = getGpuPlatformPrefix();
        final GpuPlatformEnum gpuPlatform = getGpuPlatform();

        // The resolved index, not the raw request id, is used both in the resource name and in the
        // out-of-range message. Both therefore name the GPU as the BMC numbers it.
        int targetId = GpuOriginIndexResolver.resolveGpuOriginIndex(
            gpuPlatform,
            powerPolicyRequest.getTargetId()
        );
        // The resource name is the non-HGX prefix with the index appended. For example, a prefix P
        // and index 3 give "P3".
        String gpuEnvironmentMetricsUrl = gpuPrefix.getPrefixWithoutHgx() + targetId;
        try {
            final EnvironmentMetricsResource.PowerLimitWatts powerLimitWatts =
                getPowerLimit(controller, gpuEnvironmentMetricsUrl);
            final Integer requestLimit = powerPolicyRequest.getLimit();
            validatePowerLimit(
                powerLimitWatts,
                requestLimit,
                targetId,
                HgxRedfishGpuConsts.ADD_POLICY_LIMIT_OUT_OF_RANGE_MSG
            );
            // This runs only after validation has returned normally. A limit that fails the range
            // check is never sent to the BMC.
            controller.setGpuComponentPowerCapping(gpuEnvironmentMetricsUrl, requestLimit);
        } catch (ResourceRequestException e) {
            // The BMC configuration is passed along so that the mapped exception carries this
            // host's details.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Fetches the GPU's environment metrics and unwraps its PowerLimitWatts reference. The
     * inherited getAssignedValue receives the field name, so an unassigned reference can be
     * reported as a missing PowerLimitWatts.
     */
    private static PowerLimitWatts getPowerLimit(
        Gb200GpuResourceController gpuResourceController,
        String gpuEnvironmentMetricsUrl
    ) throws ResourceRequestException {
        Ref<PowerLimitWatts> powerLimitWatts = gpuResourceController
            .getEnvironmentMetricsOfProcessor(gpuEnvironmentMetricsUrl).getPowerLimitWatts();
        return getAssignedValue(powerLimitWatts, HgxRedfishGpuConsts.POWER_LIMIT_WATTS);
    }
}
