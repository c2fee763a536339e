/*
 * Reports the allowable power limit range for the GPUs, taken from the first GPU the controller
 * lists. getAvailableMetrics lists the GPU ids and throws ResourceNotFoundException when the list
 * is empty. It then reads the first GPU's metrics and checks that PowerLimitWatts, AllowableMax
 * and AllowableMin are all assigned. That check lets execute unwrap those fields with get without
 * further tests. Resource request failures are mapped to BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.Threshold;
import com.velvera.ssm.bmc.powermgt.gpu.GetGpuPowerThresholdCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuPrefixResolver;
import com.velvera.ssm.redfish.gpu.nvidia.HgxGpuResourceController;
import com.velvera.ssm.redfish.gpu.nvidia.HgxGpuResourceControllerProxy;
import com.velvera.ssm.redfish.powermgt.AbstractHgxRedfishCommand;

@Order(1)
public class RedfishHgxGetPowerThresholdCommand extends AbstractHgxRedfishCommand
        implements GetGpuPowerThresholdCommand {
    @Override
    public Threshold execute() throws BMCCommandRequestException {
        try {
            var controller = resourceCtrlProvider.provide(HgxGpuResourceControllerProxy.class, bmcConfig);
            var envMetrics = getAvailableMetrics(controller);
            // The get calls here are covered by validateAllowableLimits, which throws before this
            // line if any field is unassigned.
            EnvironmentMetricsResource.PowerLimitWatts powerLimitWatts = envMetrics.getPowerLimitWatts().get();
            // Threshold takes the maximum first and the minimum second.
            return new Threshold(
                    powerLimitWatts.getAllowableMax().get(),
                    powerLimitWatts.getAllowableMin().get()
            );
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private EnvironmentMetricsResource getAvailableMetrics(HgxGpuResourceController controller)
            throws ResourceRequestException, BMCCommandRequestException {
        var gpuPlatform = getGpuPlatform();
        var gpuPrefix = GpuPrefixResolver.getGpuComponentPrefix(gpuPlatform);
        var ids = controller.getGpuIds(gpuPrefix.getPrefixWithHgx());
        // With no GPUs there is nothing to read a range from, so an empty list ends the command
        // with a not-found error.
        if (ids.isEmpty()) {
            throw new ResourceNotFoundException();
        }

        // Only the first id in the controller's order is read, and the other GPUs are not queried;
        // the raw id is appended without origin index mapping.
        var firstGpuId = gpuPrefix.getPrefixWithoutHgx() + ids.get(0);
        var envMetrics = controller.getEnvironmentMetricsOfProcessor(firstGpuId);
        validateAllowableLimits(envMetrics);
        return envMetrics;
    }

    /**
     * Checks the fields in nesting order, so the exception names the first missing field found.
     */
    private static void validateAllowableLimits(EnvironmentMetricsResource envMetrics)
            throws FieldNotFoundException {
        var powerLimitWatts = envMetrics.getPowerLimitWatts();
        if (!powerLimitWatts.isAssigned()) {
            throw new FieldNotFoundException("PowerLimitWatts");
        }

        if (!powerLimitWatts.get().getAllowableMax().isAssigned()) {
            throw new FieldNotFoundException("AllowableMax");
        }

        if (!powerLimitWatts.get().getAllowableMin().isAssigned()) {
            throw new FieldNotFoundException("AllowableMin");
        }
    }
}
