/*
 * Changes the power cap of one H100 SXM GPU by sending the request's limit for the Redfish ID
 * "GPU_SXM_<target ID>" to the HGX H100 GPU resource controller. It makes the same controller call
 * as the add command. The controller is built from the inherited provider and BMC configuration.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.gpu.UpdateGpuPowerPolicyCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxH100GpuResourceController;
import com.velvera.ssm.redfish.powermgt.AbstractH100RedfishCommand;

@Order(1)
public class RedfishH100UpdateGpuPowerPolicyCommand extends AbstractH100RedfishCommand implements UpdateGpuPowerPolicyCommand {

    @Override
    public void execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {

        var command = resourceCtrlProvider.provide(HgxH100GpuResourceController.class, bmcConfig);

        try {
            command.setGpuComponentPowerCapping(
                    H100RedfishGpuConsts.GPU_SXM + powerPolicyRequest.getTargetId(),
                    powerPolicyRequest.getLimit());
        } catch (ResourceRequestException e) {
            // A ResourceRequestException from the controller leaves only as the mapped
            // BMCCommandRequestException.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
