/*
 * Removes the power cap of one H100 SXM GPU through the HGX H100 GPU resource controller, which
 * the inherited provider builds from the BMC configuration. The request's limit is not read, since
 * only its target ID is needed, prefixed to form the Redfish GPU ID.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.gpu.DeleteGpuPowerPolicyCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxH100GpuResourceController;
import com.velvera.ssm.redfish.powermgt.AbstractH100RedfishCommand;

@Order(1)
public class RedfishH100DeleteGpuPowerPolicyCommand extends AbstractH100RedfishCommand implements DeleteGpuPowerPolicyCommand {

    @Override
    public void execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {

        var command = resourceCtrlProvider.provide(HgxH100GpuResourceController.class, bmcConfig);

        try {
            // Target ID 3 becomes "GPU_SXM_3", and a ResourceRequestException from the delete is
            // rethrown as the mapped BMC exception.
            command.deleteGpuComponentPowerCapping(
                    H100RedfishGpuConsts.GPU_SXM + powerPolicyRequest.getTargetId());
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
