/*
 * Reads one Node Manager power policy from the AC total platform power domain and converts it to a
 * PowerPolicy. A null policy from the BMC becomes an empty Optional, so callers see that no policy
 * exists without a null check.
 */
package com.velvera.ssm.ipmi.powermgt.system;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.PowerPolicy;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.system.GetSystemPowerPolicyCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.nm.NodeManagerPolicy;

import java.util.Optional;

@Order(3)
public class IpmiNmGetPowerPolicyCommand extends AbstractIPMICommand implements GetSystemPowerPolicyCommand {

    /**
     * Every returned policy uses this value as its maximum threshold, whatever the BMC reports.
     */
    private static final long MAX_THRESHOLD = 32767;

    private static BMCCommandProvider commandProvider = BMCCommandProvider.get();

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<PowerPolicy> execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {
        NMCommand nmCommand = commandProvider.createCommand(bmcConfig, NMCommand.class);

        // The policy id comes from the request, and the domain is always 0.
        NodeManagerPolicy nmPolicy = nmCommand.getNMPolicy(NmDomainConst.AC_TOTAL_PLATFORM_POWER, powerPolicyRequest.getPolicyId());

        return toPowerPolicy(nmPolicy);
    }

    /**
     * Worked example: a policy whose limit is 250 becomes PowerPolicy(250L, Optional.of(32767),
     * Optional.empty()). The int limit is widened to long before it is passed.
     */
    private static Optional<PowerPolicy> toPowerPolicy(NodeManagerPolicy nmPolicy) {
        if (nmPolicy == null) {
            return Optional.empty();
        }

        return Optional.of(new PowerPolicy((long) nmPolicy.getPowerLimit(),
                                           Optional.of(MAX_THRESHOLD),
                                           Optional.empty()));
    }
}
