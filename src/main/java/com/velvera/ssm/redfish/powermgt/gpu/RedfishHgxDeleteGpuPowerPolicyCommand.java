/*
 * Deletes the power cap of one GPU named by the request's target id. The platform maps that id to
 * an origin index, and the index is appended to the prefix without the HGX part to form the single
 * path that is deleted. A resource request failure is mapped to BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.gpu.DeleteGpuPowerPolicyCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuOriginIndexResolver;
import com.velvera.ssm.redfish.gpu.GpuPrefixResolver;
import com.velvera.ssm.redfish.gpu.nvidia.HgxGpuResourceControllerProxy;
import com.velvera.ssm.redfish.powermgt.AbstractHgxRedfishCommand;

@Order(1)
public class RedfishHgxDeleteGpuPowerPolicyCommand extends AbstractHgxRedfishCommand
        implements DeleteGpuPowerPolicyCommand {
    @Override
    public void execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {
        var controller = resourceCtrlProvider.provide(HgxGpuResourceControllerProxy.class, bmcConfig);
        try {
            var gpuPlatform = getGpuPlatform();
            var gpuPrefix = GpuPrefixResolver.getGpuComponentPrefix(gpuPlatform);
            // The request's id is the displayed slot, and the path needs the origin index, so it
            // is resolved first.
            var targetId = GpuOriginIndexResolver.resolveGpuOriginIndex(gpuPlatform, powerPolicyRequest.getTargetId());
            controller.deleteGpuComponentPowerCapping(gpuPrefix.getPrefixWithoutHgx() + targetId);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
