/*
 * Adds a power cap for one H100 SXM GPU. It turns the request's target ID into a Redfish GPU ID
 * and passes that ID, with the requested limit, to the HGX H100 GPU resource controller. The
 * controller comes from the inherited provider and BMC configuration, and controller failures
 * leave as BMC command exceptions.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.gpu.AddGpuPowerPolicyCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxH100GpuResourceController;
import com.velvera.ssm.redfish.powermgt.AbstractH100RedfishCommand;

@Order(1)
public class RedfishH100AddGpuPowerPolicyCommand extends AbstractH100RedfishCommand implements AddGpuPowerPolicyCommand {

    @Override
    public void execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {

        var command = resourceCtrlProvider.provide(HgxH100GpuResourceController.class, bmcConfig);

        try {
            // Target ID 2 becomes "GPU_SXM_2".
            command.setGpuComponentPowerCapping(
                    H100RedfishGpuConsts.GPU_SXM + powerPolicyRequest.getTargetId(),
                    powerPolicyRequest.getLimit());
        } catch (ResourceRequestException e) {
            // Mapping with bmcConfig means that callers see only BMCCommandRequestException.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
