/*
 * Removes the power cap of the single GPU named by the request's target ID, addressed as
 * GPU_SXM_<targetId>; a Redfish failure is mapped to a BMC command exception.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.gpu.DeleteGpuPowerPolicyCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxGpuResourceController;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxGpuResourceControllerProxy;
import com.velvera.ssm.redfish.powermgt.AbstractHgxH100RedfishCommand;

/**
 * Command execution to delete the GPU power control setting.
 */
@Order(1)
public class RedfishHgxH100DeleteGpuPowerPolicyCommand
        extends AbstractHgxH100RedfishCommand
        implements DeleteGpuPowerPolicyCommand {
    @Override
    public void execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {

        HgxGpuResourceController controller = resourceCtrlProvider.provide(HgxGpuResourceControllerProxy.class, bmcConfig);
        try {
            // No earlier read checks that the GPU exists or has a cap; the outcome rests on the
            // BMC's reply to the delete.
            controller.deleteGpuComponentPowerCapping(HgxH100RedfishGpuConsts.GPU_SXM + powerPolicyRequest.getTargetId());
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
