/*
 * Reads one CPU power policy through Node Manager and converts it to the generic PowerPolicy type.
 * execute fetches the policy for the request's id in the CPU_SUBSYSTEM domain, and toPowerPolicy
 * maps the result so that callers receive an Optional instead of a possible null.
 */
package com.velvera.ssm.redfish.powermgt.cpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.PowerPolicy;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.cpu.GetCpuPowerPolicyCommand;
import com.velvera.ssm.ipmi.nm.NodeManagerPolicy;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;
import com.velvera.ssm.redfish.powermgt.AbstractNmRedfishCommand;

import java.util.Optional;

@Order(1)
public class RedfishNMGetCpuPowerPolicyCommand extends AbstractNmRedfishCommand implements GetCpuPowerPolicyCommand {
    public RedfishNMGetCpuPowerPolicyCommand() {
        super(DomainEnum.CPU_SUBSYSTEM);
    }

    @Override
    public Optional<PowerPolicy> execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {
        NMCommand nmCommand = commandProvider.createCommand(bmcConfig, NMCommand.class);
        NodeManagerPolicy nmPolicy = nmCommand.getNMPolicy(DomainEnum.CPU_SUBSYSTEM.getId(), powerPolicyRequest.getPolicyId());
        return toPowerPolicy(nmPolicy);
    }

    /**
     * A null policy from getNMPolicy becomes an empty Optional. Otherwise only the power limit is
     * carried over, widened to long, with the second field fixed at 32767 and the third left
     * empty.
     */
    private static Optional<PowerPolicy> toPowerPolicy(NodeManagerPolicy nmPolicy) {
        if (nmPolicy == null) {
            return Optional.empty();
        }
        return Optional.of(new PowerPolicy((long) nmPolicy.getPowerLimit(),
                Optional.of(32767L),
                Optional.empty()));
    }

    /**
     * Replaces the provider used to create the NMCommand in execute.
     */
    void setBMCCommandProvider(BMCCommandProvider provider) {
        this.commandProvider = provider;
    }
}
