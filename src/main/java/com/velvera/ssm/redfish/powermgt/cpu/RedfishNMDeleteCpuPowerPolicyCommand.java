/*
 * Removes a CPU power policy by id using a Node Manager command. execute creates an NMCommand for
 * bmcConfig from commandProvider and deletes the policy in the CPU_SUBSYSTEM domain, the same
 * domain the constructor hands to the base class. Only the request's policy id is read.
 */
package com.velvera.ssm.redfish.powermgt.cpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.cpu.DeleteCpuPowerPolicyCommand;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;
import com.velvera.ssm.redfish.powermgt.AbstractNmRedfishCommand;

@Order(1)
public class RedfishNMDeleteCpuPowerPolicyCommand extends AbstractNmRedfishCommand implements DeleteCpuPowerPolicyCommand {

    public RedfishNMDeleteCpuPowerPolicyCommand() {
        super(DomainEnum.CPU_SUBSYSTEM);
    }

    @Override
    public void execute(PowerPolicyRequest request) throws BMCCommandRequestException {
        NMCommand nmCommand = commandProvider.createCommand(bmcConfig, NMCommand.class);
        Integer policyId = request.getPolicyId();
        nmCommand.deletePolicy(DomainEnum.CPU_SUBSYSTEM.getId(), policyId);
    }

    /**
     * Replaces the provider that execute uses to create the NMCommand.
     */
    void setBMCCommandProvider(BMCCommandProvider provider) {
        this.commandProvider = provider;
    }
}
