/*
 * Writes a power policy into the node manager's AC total platform power domain. execute builds an
 * NMCommand from commandProvider and bmcConfig, then passes the request's policy id, limit,
 * correction time in milliseconds, reporting period and enabled flag straight through to
 * updatePolicy.
 */
package com.velvera.ssm.redfish.powermgt.system;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.system.UpdateSystemPowerPolicyCommand;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;
import com.velvera.ssm.redfish.powermgt.AbstractNmRedfishCommand;

/**
 * The {@link RedfishNMUpdatePowerPolicyCommand} class sets or updates a power management policy via
 * the Intel(R) Node Manager by using Redfish REST API.
 *
 */
@Order(1)
public class RedfishNMUpdatePowerPolicyCommand
        extends AbstractNmRedfishCommand
        implements UpdateSystemPowerPolicyCommand {

    public RedfishNMUpdatePowerPolicyCommand() {
        super(DomainEnum.AC_TOTAL_PLATFORM_POWER);
    }

    @Override
    public void execute(PowerPolicyRequest request) throws BMCCommandRequestException {
        NMCommand nmCommand = commandProvider.createCommand(bmcConfig, NMCommand.class);
        // Nothing is returned, so the caller learns of a failure only through the
        // BMCCommandRequestException that execute declares.
        nmCommand.updatePolicy(DomainEnum.AC_TOTAL_PLATFORM_POWER.getId(),
                               request.getPolicyId(),
                               request.getLimit(),
                               request.getCorrectionTimeMs(),
                               request.getReportingPeriod(),
                               request.isEnabled()
        );
    }

    /**
     * Package-private hook that replaces the provider execute uses to build its NMCommand.
     */
    void setBMCCommandProvider(BMCCommandProvider provider) {
        this.commandProvider = provider;
    }
}
