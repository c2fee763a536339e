/*
 * Reads one GPU's current power policy. The target id is resolved to the origin index, the GPU's
 * environment metrics are fetched, and its PowerLimitWatts set point and default set point are
 * packed into a PowerPolicy. The result is never an empty Optional. Missing fields are reported
 * through FieldNotFoundException and the exception mapping instead.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.bmc.powermgt.PowerPolicy;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.gpu.GetGpuPowerPolicyCommand;
import com.velvera.ssm.gpu.common.GpuPlatformPrefix;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuOriginIndexResolver;
import com.velvera.ssm.redfish.gpu.gb200.Gb200GpuResourceController;
import com.velvera.ssm.redfish.powermgt.AbstractGb200RedfishCommand;

import java.util.Optional;

@Order(1)
public class RedfishGb200GetGpuPowerPolicyCommand extends AbstractGb200RedfishCommand implements
    GetGpuPowerPolicyCommand {

    /**
     * Passed to FieldNotFoundException as the name of the missing field.
     */
    private static final String SET_POINT = "SetPoint";

    @Override
    public Optional<PowerPolicy> execute(PowerPolicyRequest powerPolicyRequest)
        throws BMCCommandRequestException {
        try {
            Gb200GpuResourceController controller = resourceCtrlProvider
                .provide(Gb200GpuResourceController.class, bmcConfig);
            GpuPlatformPrefix gpuPrefix = getGpuPlatformPrefix();
            final GpuPlatformEnum gpuPlatform = getGpuPlatform();

            int targetId = GpuOriginIndexResolver
                .resolveGpuOriginIndex(
                    gpuPlatform,
                    powerPolicyRequest.getTargetId()
                );
            EnvironmentMetricsResource envMetrics = controller
                .getEnvironmentMetricsOfProcessor(gpuPrefix.getPrefixWithoutHgx() + targetId);
            // All three fields must be assigned: PowerLimitWatts, SetPoint and DefaultSetpoint. If
            // only DefaultSetpoint is missing, the error still names SetPoint.
            if (isSetPointNotAvailable(envMetrics)) {
                throw new FieldNotFoundException(SET_POINT);
            }

            // Safe to dereference here because isSetPointNotAvailable has just confirmed all three
            // references are assigned.
            Long setPoint = envMetrics.getPowerLimitWatts().get().getSetPoint().get();
            Integer defaultSetPoint =
                envMetrics.getPowerLimitWatts().get().getDefaultSetpoint().get();
            // An assigned default can still hold null. ofNullable turns that into an empty
            // Optional, and any present value is widened from Integer to Long to match the set
            // point.
            Optional<Long> optDefaultSetPoint =
                Optional.ofNullable(defaultSetPoint).map(Integer::longValue);
            // The third policy element is always empty for this platform.
            return Optional.of(new PowerPolicy(setPoint, optDefaultSetPoint, Optional.empty()));

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * The checks short-circuit in order, so the nested get() calls are reached only once the outer
     * PowerLimitWatts reference is known to be assigned.
     */
    private static boolean isSetPointNotAvailable(EnvironmentMetricsResource envMetrics) {
        return !envMetrics.getPowerLimitWatts().isAssigned()
            || !envMetrics.getPowerLimitWatts().get().getSetPoint().isAssigned()
            || !envMetrics.getPowerLimitWatts().get().getDefaultSetpoint().isAssigned();
    }
}
