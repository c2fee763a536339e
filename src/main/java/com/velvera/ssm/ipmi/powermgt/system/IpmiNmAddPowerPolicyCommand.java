/*
 * Adds a Node Manager power policy for the whole platform. execute creates an NMCommand from the
 * inherited bmcConfig and passes it the request's policy id, limit, correction time and reporting
 * period.
 */
package com.velvera.ssm.ipmi.powermgt.system;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.system.AddSystemPowerPolicyCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

@Order(3)
public class IpmiNmAddPowerPolicyCommand extends AbstractIPMICommand implements AddSystemPowerPolicyCommand {

    /**
     * The provider is fetched once, when the class is initialised, and all instances share it.
     */
    private static BMCCommandProvider commandProvider = BMCCommandProvider.get();

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(PowerPolicyRequest request) throws BMCCommandRequestException {
        // A new NMCommand is created on every call, built from the value bmcConfig holds at that
        // moment.
        NMCommand nmCommand = commandProvider.createCommand(bmcConfig, NMCommand.class);

        // The domain is always AC_TOTAL_PLATFORM_POWER (0), and the request's enabled flag is not
        // passed here.
        nmCommand.addPolicy(NmDomainConst.AC_TOTAL_PLATFORM_POWER,
                request.getPolicyId(),
                request.getLimit(),
                request.getCorrectionTimeMs(),
                request.getReportingPeriod());
    }
}
