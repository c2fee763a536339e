/*
 * Reads one power policy from the node manager's AC total platform power domain and returns it as
 * a PowerPolicy. execute builds an NMCommand from the inherited commandProvider and bmcConfig,
 * asks for the policy whose id the request names, and passes the result to toPowerPolicy.
 */
package com.velvera.ssm.redfish.powermgt.system;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.PowerPolicy;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.system.GetSystemPowerPolicyCommand;
import com.velvera.ssm.ipmi.nm.NodeManagerPolicy;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;
import com.velvera.ssm.redfish.powermgt.AbstractNmRedfishCommand;

import java.util.Optional;

/**
 * The {@link RedfishNMGetPowerPolicyCommand} class retrieves a power management policy from the
 * server system using the Intel(R) Node Manager via Redfish REST API.
 *
 */
@Order(1)
public class RedfishNMGetPowerPolicyCommand
        extends AbstractNmRedfishCommand
        implements GetSystemPowerPolicyCommand {

    /**
     * Binds the command to the AC total platform power domain, the same domain execute queries.
     */
    public RedfishNMGetPowerPolicyCommand() {
        super(DomainEnum.AC_TOTAL_PLATFORM_POWER);
    }

    @Override
    public Optional<PowerPolicy> execute(PowerPolicyRequest powerPolicyRequest)
            throws BMCCommandRequestException {

        NMCommand nmCommand = commandProvider.createCommand(bmcConfig, NMCommand.class);
        NodeManagerPolicy nmPolicy = nmCommand.getNMPolicy(DomainEnum.AC_TOTAL_PLATFORM_POWER.getId(),
                                                           powerPolicyRequest.getPolicyId());
        return toPowerPolicy(nmPolicy);
    }

    /**
     * A null policy becomes an empty Optional; otherwise only the power limit is carried over,
     * widened to long, with a fixed 0x7fff second value and an empty third value.
     */
    private static Optional<PowerPolicy> toPowerPolicy(NodeManagerPolicy nmPolicy) {
        if (nmPolicy == null) {
            return Optional.empty();
        }

        PowerPolicy systemPolicy = new PowerPolicy((long) nmPolicy.getPowerLimit(),
                                                   Optional.of(0x7fffL), Optional.empty());
        return Optional.of(systemPolicy);
    }

    /**
     * Package-private hook that replaces the provider execute uses to build its NMCommand.
     */
    void setBMCCommandProvider(BMCCommandProvider provider) {
        this.commandProvider = provider;
    }
}
