/*
 * Updates an existing Node Manager power policy on the AC total platform power domain. execute
 * passes the request's policy id, limit, correction time, reporting period and enabled flag to a
 * new NMCommand.
 */
package com.velvera.ssm.ipmi.powermgt.system;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.system.UpdateSystemPowerPolicyCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

@Order(3)
public class IpmiNmUpdatePowerPolicyCommand extends AbstractIPMICommand implements UpdateSystemPowerPolicyCommand {

    /**
     * The provider is fetched once, when the class loads, and all instances share it.
     */
    private static BMCCommandProvider commandProvider = BMCCommandProvider.get();

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(PowerPolicyRequest request) throws BMCCommandRequestException {
        NMCommand nmCommand = commandProvider.createCommand(bmcConfig, NMCommand.class);

        // The domain is always 0. The enabled flag goes last, after the reporting period, matching
        // the parameter order of the update call.
        nmCommand.updatePolicy(NmDomainConst.AC_TOTAL_PLATFORM_POWER,
                request.getPolicyId(),
                request.getLimit(),
                request.getCorrectionTimeMs(),
                request.getReportingPeriod(),
                request.isEnabled());
    }
}
