/*
 * Removes the power cap from one GPU. The request's target id is resolved to the BMC's origin
 * index and appended to the non-HGX prefix, and a delete is sent to that resource. Nothing is read
 * or validated before the delete.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.gpu.DeleteGpuPowerPolicyCommand;
import com.velvera.ssm.gpu.common.GpuPlatformPrefix;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuOriginIndexResolver;
import com.velvera.ssm.redfish.gpu.gb200.Gb200GpuResourceController;
import com.velvera.ssm.redfish.powermgt.AbstractGb200RedfishCommand;

@Order(1)
public class RedfishGb200DeleteGpuPowerPolicyCommand extends AbstractGb200RedfishCommand
    implements DeleteGpuPowerPolicyCommand {

    @Override
    public void execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {
        Gb200GpuResourceController controller = resourceCtrlProvider
            .provide(Gb200GpuResourceController.class, bmcConfig);
        try {
            GpuPlatformPrefix gpuPrefix = getGpuPlatformPrefix();
            final GpuPlatformEnum gpuPlatform = getGpuPlatform();

            // The same index translation as in add and update, so a policy set through those
            // commands is deleted from the same resource.
            int targetId = GpuOriginIndexResolver
                .resolveGpuOriginIndex(
                    gpuPlatform,
                    powerPolicyRequest.getTargetId()
                );
            controller
                .deleteGpuComponentPowerCapping(gpuPrefix.getPrefixWithoutHgx() + targetId);
        } catch (ResourceRequestException e) {
            // Failures from the prefix lookup or the delete leave as a BMC command exception tied
            // to this host's configuration.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
