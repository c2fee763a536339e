/*
 * Reads the current power cap of one HGX H100 GPU and returns it as a PowerPolicy with only the
 * limit filled in. The value is the SetPoint in PowerLimitWatts of the environment metrics of
 * GPU_SXM_<targetId>. A missing PowerLimitWatts or SetPoint is treated as an error, not as an
 * absent policy, so execute either returns a present Optional or throws.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.PowerPolicy;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.gpu.GetGpuPowerPolicyCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxGpuResourceController;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxGpuResourceControllerProxy;
import com.velvera.ssm.redfish.powermgt.AbstractHgxH100RedfishCommand;

import java.util.Optional;

/**
 * Command execution to get the GPU power control setting.
 */
@Order(1)
public class RedfishHgxH100GetGpuPowerPolicyCommand
        extends AbstractHgxH100RedfishCommand
        implements GetGpuPowerPolicyCommand {
    /**
     * Field name reported in FieldNotFoundException; same text as
     * HgxH100RedfishGpuConsts.SET_POINT.
     */
    private static final String SET_POINT = "SetPoint";

    /**
     * Get power policy
     *
     * @param powerPolicyRequest - PowerPolicyRequest
     * @return - Optional PowerPolicy
     * @throws BMCCommandRequestException - BMCCommandRequestException
     */
    @Override
    public Optional<PowerPolicy> execute(PowerPolicyRequest powerPolicyRequest)
            throws BMCCommandRequestException {
        try {
            HgxGpuResourceController command = resourceCtrlProvider.provide(HgxGpuResourceControllerProxy.class, bmcConfig);
            EnvironmentMetricsResource envMetrics = command.getEnvironmentMetricsOfProcessor(
                                                HgxH100RedfishGpuConsts.GPU_SXM
                                                        + powerPolicyRequest.getTargetId());
            // Throwing here keeps the get() calls below from running on an unassigned value.
            if (isSetPointNotAvailable(envMetrics)) {
                throw new FieldNotFoundException(SET_POINT);
            }
            Long setPoint = envMetrics.getPowerLimitWatts().get().getSetPoint().get();
            // Only the set point is filled in; the two other PowerPolicy values are always empty
            // for this command.
            return Optional.of(new PowerPolicy(setPoint, Optional.empty(), Optional.empty()));
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Checks is set point available
     *
     * @param envMetrics - EnvironmentMetricsResource
     * @return boolean
     */
    private static boolean isSetPointNotAvailable(EnvironmentMetricsResource envMetrics) {
        // Short-circuit order matters: SetPoint is read only after PowerLimitWatts is known to be
        // assigned.
        return !envMetrics.getPowerLimitWatts().isAssigned()
                || !envMetrics.getPowerLimitWatts().get().getSetPoint().isAssigned();
    }
}
