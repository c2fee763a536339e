/*
 * Adds a CPU power policy through Node Manager commands. The constructor fixes the domain to
 * CPU_SUBSYSTEM in the base class. execute builds an NMCommand from commandProvider for bmcConfig
 * and passes the request's policy id, limit, correction time and reporting period straight through
 * under that same domain id.
 */
package com.velvera.ssm.redfish.powermgt.cpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.cpu.AddCpuPowerPolicyCommand;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;
import com.velvera.ssm.redfish.powermgt.AbstractNmRedfishCommand;

@Order(1)
public class RedfishNMAddCpuPowerPolicyCommand extends AbstractNmRedfishCommand
        implements AddCpuPowerPolicyCommand {

    public RedfishNMAddCpuPowerPolicyCommand() {
        super(DomainEnum.CPU_SUBSYSTEM);
    }

    @Override
    public void execute(PowerPolicyRequest request) throws BMCCommandRequestException {
        NMCommand nmCommand = commandProvider.createCommand(bmcConfig, NMCommand.class);
        nmCommand.addPolicy(DomainEnum.CPU_SUBSYSTEM.getId(), request.getPolicyId(),
                request.getLimit(), request.getCorrectionTimeMs(), request.getReportingPeriod());
    }

    /**
     * Lets callers in the package swap the provider that execute uses to create the NMCommand.
     */
    void setBMCCommandProvider(BMCCommandProvider provider) {
        commandProvider = provider;
    }
}
