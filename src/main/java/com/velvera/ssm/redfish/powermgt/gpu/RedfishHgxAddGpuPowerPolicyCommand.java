/*
 * Applies a power cap to one GPU named by the request's target id. The id is mapped to the
 * platform's origin index and appended to the prefix without the HGX part, and that single path is
 * used both to read the current PowerLimitWatts and to write the new cap. The write is sent only
 * after the read and the inherited validatePowerLimit call have returned. Resource request
 * failures are mapped to BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.gpu.AddGpuPowerPolicyCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuOriginIndexResolver;
import com.velvera.ssm.redfish.gpu.GpuPrefixResolver;
import com.velvera.ssm.redfish.gpu.nvidia.HgxGpuResourceController;
import com.velvera.ssm.redfish.gpu.nvidia.HgxGpuResourceControllerProxy;
import com.velvera.ssm.redfish.powermgt.AbstractHgxRedfishCommand;

@Order(1)
public class RedfishHgxAddGpuPowerPolicyCommand extends AbstractHgxRedfishCommand implements AddGpuPowerPolicyCommand {
    @Override
    public void execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {
        var controller = resourceCtrlProvider.provide(HgxGpuResourceControllerProxy.class, bmcConfig);
        var gpuPlatform = getGpuPlatform();
        var gpuPrefix = GpuPrefixResolver.getGpuComponentPrefix(gpuPlatform);
        // The request carries the displayed slot, which must be turned into the origin index
        // before it can address the resource.
        var targetId = GpuOriginIndexResolver.resolveGpuOriginIndex(gpuPlatform, powerPolicyRequest.getTargetId());
        var gpuEnvironmentMetricsUrl = gpuPrefix.getPrefixWithoutHgx() + targetId;
        try {
            var powerLimitWatts = getPowerLimit(controller, gpuEnvironmentMetricsUrl);
            Integer requestLimit = powerPolicyRequest.getLimit();
            var errorFormat = "Failed to apply GPU power policy on GPU[%s] at Host[%s]. "
                    + "The value of \"%s\" (%s) is not between %s and %s.";
            // The resolved origin index, not the request's original id, is what goes into the
            // error message arguments.
            validatePowerLimit(powerLimitWatts, requestLimit, targetId, errorFormat);
            // The limit is sent unchanged as the Integer taken from the request.
            controller.setGpuComponentPowerCapping(gpuEnvironmentMetricsUrl, requestLimit);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Fetches the environment metrics of the target GPU and keeps only its PowerLimitWatts field.
     */
    private static EnvironmentMetricsResource.PowerLimitWatts getPowerLimit(
            HgxGpuResourceController controller,
            String gpuEnvironmentMetricsUrl) throws ResourceRequestException {
        var powerLimitWatts = controller
                .getEnvironmentMetricsOfProcessor(gpuEnvironmentMetricsUrl)
                .getPowerLimitWatts();
        // The field may be unassigned, so it is handed to the inherited getAssignedValue together
        // with its field name.
        return getAssignedValue(powerLimitWatts, "PowerLimitWatts");
    }
}
