/*
 * Clears the BMC's power policies by creating an NMCommand for the current bmcConfig from the
 * class-wide provider and calling clearPolicies. Any BMCCommandRequestException from that call
 * reaches the caller unchanged.
 */
package com.velvera.ssm.ipmi.command.nm;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.ClearPowerPoliciesCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

@Order(3)
public class IpmiClearPowerPoliciesCommand extends AbstractIPMICommand implements ClearPowerPoliciesCommand {

    private static BMCCommandProvider commandProvider = BMCCommandProvider.get();

    @Override
    public void execute() throws BMCCommandRequestException {
        NMCommand nmCommand = commandProvider.createCommand(bmcConfig, NMCommand.class);
        nmCommand.clearPolicies();
    }
}
