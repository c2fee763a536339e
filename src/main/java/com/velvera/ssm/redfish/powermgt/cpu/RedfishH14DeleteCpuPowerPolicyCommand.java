/*
 * Removes the CPU power limit by deleting the chassis CPU power limit resource through the
 * ChassisResourceController for bmcConfig. The PowerPolicyRequest argument is not read, so an
 * empty request has the same effect as any other.
 */
package com.velvera.ssm.redfish.powermgt.cpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.cpu.DeleteCpuPowerPolicyCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.powermgt.AbstractH14RedfishCommand;

@Order(1)
public class RedfishH14DeleteCpuPowerPolicyCommand extends AbstractH14RedfishCommand
    implements DeleteCpuPowerPolicyCommand {
    @Override
    public void execute(PowerPolicyRequest request) throws BMCCommandRequestException {
        final ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);
        try {
            controller.deleteCpuPowerLimitResource();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Package-private, so code in the same package can replace the inherited commandProvider.
     */
    void setBMCCommandProvider(BMCCommandProvider provider) {
        this.commandProvider = provider;
    }
}
