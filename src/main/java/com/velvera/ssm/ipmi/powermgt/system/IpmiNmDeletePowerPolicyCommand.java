/*
 * Deletes a Node Manager power policy. execute creates an NMCommand from bmcConfig and removes the
 * request's policy from the AC total platform power domain.
 */
package com.velvera.ssm.ipmi.powermgt.system;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.system.DeleteSystemPowerPolicyCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

@Order(3)
public class IpmiNmDeletePowerPolicyCommand extends AbstractIPMICommand implements DeleteSystemPowerPolicyCommand {

    /**
     * The provider is fetched once, when the class loads, and all instances share it.
     */
    private static BMCCommandProvider commandProvider = BMCCommandProvider.get();

    @Override
    public void execute(PowerPolicyRequest request) throws BMCCommandRequestException {
        NMCommand nmCommand = commandProvider.createCommand(bmcConfig, NMCommand.class);

        Integer policyId = request.getPolicyId();

        // The policy id is the only value read from the request, and the domain is always 0.
        nmCommand.deletePolicy(NmDomainConst.AC_TOTAL_PLATFORM_POWER, policyId);
    }
}
