/*
 * Caps the power limit of one HGX H100 GPU after checking the requested watts against the range
 * the BMC reports for it. execute reads PowerLimitWatts from the environment metrics of
 * GPU_SXM_<targetId> and passes it to the inherited validatePowerLimit with the add-policy
 * message. Only after that check does it write the cap, so an out-of-range value never reaches the
 * BMC.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.gpu.AddGpuPowerPolicyCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxGpuResourceController;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxGpuResourceControllerProxy;
import com.velvera.ssm.redfish.powermgt.AbstractHgxH100RedfishCommand;

/**
 * Command execution to add the GPU power policy.
 */
@Order(1)
public class RedfishHgxH100AddGpuPowerPolicyCommand
        extends AbstractHgxH100RedfishCommand
        implements AddGpuPowerPolicyCommand {

    @Override
    public void execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {
        HgxGpuResourceController controller = resourceCtrlProvider.provide(HgxGpuResourceControllerProxy.class, bmcConfig);
        String gpuEnvironmentMetricsUrl = HgxH100RedfishGpuConsts.GPU_SXM + powerPolicyRequest.getTargetId();

        try {
            EnvironmentMetricsResource.PowerLimitWatts powerLimitWatts = getPowerLimit(controller, gpuEnvironmentMetricsUrl);
            Integer requestLimit = powerPolicyRequest.getLimit();
            validatePowerLimit(powerLimitWatts,
                    requestLimit,
                    powerPolicyRequest.getTargetId(),
                    HgxH100RedfishGpuConsts.ADD_POLICY_LIMIT_OUT_OF_RANGE_MSG);
            // Reached only when the request lies within AllowableMin..AllowableMax inclusive; e.g.
            // with 200 and 700, a request of 700 is written while 701 fails validation.
            controller.setGpuComponentPowerCapping(gpuEnvironmentMetricsUrl, requestLimit);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * A metrics resource without an assigned PowerLimitWatts raises FieldNotFoundException naming
     * that field instead of returning null.
     */
    private static EnvironmentMetricsResource.PowerLimitWatts getPowerLimit(HgxGpuResourceController controller, String gpuEnvironmentMetricsUrl) throws ResourceRequestException {
        Ref<EnvironmentMetricsResource.PowerLimitWatts> powerLimitWatts = controller.getEnvironmentMetricsOfProcessor(gpuEnvironmentMetricsUrl).getPowerLimitWatts();
        return getAssignedValue(powerLimitWatts,
                HgxH100RedfishGpuConsts.POWER_LIMIT_WATTS);
    }
}
