/*
 * Clears power policies on this platform by running the DeleteCpuPowerPolicyCommand that the
 * command provider supplies for bmcConfig, so removing the CPU power limit is the whole effect.
 */
package com.velvera.ssm.redfish.powermgt;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.ClearPowerPoliciesCommand;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.cpu.DeleteCpuPowerPolicyCommand;

@Order(1)
public class RedfishAmdClearPowerPoliciesCommand extends AbstractH14RedfishCommand implements ClearPowerPoliciesCommand {
    @Override
    public void execute() throws BMCCommandRequestException {
        // The request is created empty; the delete command shown in this package does not read it.
        DeleteCpuPowerPolicyCommand command = commandProvider.createCommand(bmcConfig, DeleteCpuPowerPolicyCommand.class);
        command.execute(new PowerPolicyRequest());
    }
}
