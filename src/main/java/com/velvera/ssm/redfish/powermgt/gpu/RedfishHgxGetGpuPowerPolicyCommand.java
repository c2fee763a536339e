/*
 * Reads the power cap set on one GPU and returns it as a PowerPolicy. The request's target id is
 * mapped to an origin index, and the environment metrics at that path are fetched.
 * PowerLimitWatts, its SetPoint and its DefaultSetpoint must all be assigned, or else a
 * FieldNotFoundException naming SetPoint is thrown. Every path either returns a filled Optional or
 * throws, so callers never receive an empty result from this code.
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
import com.velvera.ssm.redfish.gpu.GpuOriginIndexResolver;
import com.velvera.ssm.redfish.gpu.GpuPrefixResolver;
import com.velvera.ssm.redfish.gpu.nvidia.HgxGpuResourceControllerProxy;
import com.velvera.ssm.redfish.powermgt.AbstractHgxRedfishCommand;

import java.util.Optional;

@Order(1)
public class RedfishHgxGetGpuPowerPolicyCommand extends AbstractHgxRedfishCommand
        implements GetGpuPowerPolicyCommand {
    /**
     * This name is reported even when only PowerLimitWatts or DefaultSetpoint is the missing
     * field.
     */
    private static final String SET_POINT = "SetPoint";

    @Override
    public Optional<PowerPolicy> execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {
        try {
            var command = resourceCtrlProvider.provide(HgxGpuResourceControllerProxy.class, bmcConfig);
            var gpuPlatform = getGpuPlatform();
            var gpuPrefix = GpuPrefixResolver.getGpuComponentPrefix(gpuPlatform);
            var targetId = GpuOriginIndexResolver.resolveGpuOriginIndex(gpuPlatform, powerPolicyRequest.getTargetId());
            var envMetrics =
                    command.getEnvironmentMetricsOfProcessor(gpuPrefix.getPrefixWithoutHgx() + targetId);
            if (isSetPointNotAvailable(envMetrics)) {
                throw new FieldNotFoundException(SET_POINT);
            }

            // The get calls here and on the next line rely on the assigned check above passing.
            Long setPoint = envMetrics.getPowerLimitWatts().get().getSetPoint().get();
            Integer defaultSetPoint = envMetrics.getPowerLimitWatts().get().getDefaultSetpoint().get();
            // The default set point is widened from Integer to Long, so 700 becomes 700L, and
            // ofNullable keeps an assigned null value from throwing.
            Optional<Long> optDefaultSetPoint = Optional.ofNullable(defaultSetPoint).map(Integer::longValue);
            // The set point becomes the policy limit, and the third policy value is always empty
            // here.
            return Optional.of(
                    new PowerPolicy(setPoint, optDefaultSetPoint, Optional.empty())
            );
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Short-circuits on the first unassigned field, so the nested get calls only run once
     * PowerLimitWatts is known to be assigned.
     */
    private static boolean isSetPointNotAvailable(EnvironmentMetricsResource envMetrics) {
        return !envMetrics.getPowerLimitWatts().isAssigned()
                || !envMetrics.getPowerLimitWatts().get().getSetPoint().isAssigned()
                || !envMetrics.getPowerLimitWatts().get().getDefaultSetpoint().isAssigned();
    }
}
