/*
 * Changes the power cap on one GPU that already has a policy. The flow matches the add command:
 * resolve the target id to the origin index, read the GPU's current PowerLimitWatts, validate the
 * requested limit against it, then write the new cap. Only the error template differs, so an
 * out-of-range value is reported as an update failure. Any ResourceRequestException becomes a BMC
 * command exception.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource.PowerLimitWatts;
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
import com.velvera.ssm.redfish.gpu.gb200.Gb200GpuResourceController;
import com.velvera.ssm.redfish.powermgt.AbstractGb200RedfishCommand;

@Order(1)
public class RedfishGb200UpdateGpuPowerPolicyCommand extends AbstractGb200RedfishCommand
    implements UpdateGpuPowerPolicyCommand {

    @Override
    public void execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {
        Gb200GpuResourceController controller = resourceCtrlProvider
            .provide(Gb200GpuResourceController.class, bmcConfig);
        GpuPlatformPrefix gpuPrefix = getGpuPlatformPrefix();
        final GpuPlatformEnum gpuPlatform = getGpuPlatform();

        // Resolution sits outside the try, so only the read and the write below go through the
        // exception mapping.
        int targetId = GpuOriginIndexResolver.resolveGpuOriginIndex(
            gpuPlatform,
            powerPolicyRequest.getTargetId()
        );
        String gpuEnvironmentMetricsUrl = gpuPrefix.getPrefixWithoutHgx() + targetId;
        try {
            final PowerLimitWatts powerLimitWatts = getPowerLimit(controller,
                gpuEnvironmentMetricsUrl);
            final Integer requestLimit = powerPolicyRequest.getLimit();
            validatePowerLimit(
                powerLimitWatts,
                requestLimit,
                targetId,
                HgxRedfishGpuConsts.UPDATE_POLICY_LIMIT_OUT_OF_RANGE_MSG
            );
            // getLimit() is read again here. It is the same request field that was validated as
            // requestLimit above.
            controller
                .setGpuComponentPowerCapping(gpuEnvironmentMetricsUrl, powerPolicyRequest.getLimit());
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Fetches the GPU's environment metrics and unwraps PowerLimitWatts through the inherited
     * getAssignedValue. The field name is passed so that an unassigned reference is reported as a
     * missing PowerLimitWatts.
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
