/*
 * Changes an existing CPU power policy through Node Manager. execute builds an NMCommand from
 * commandProvider for bmcConfig and forwards the policy id, limit, correction time, reporting
 * period and enabled flag for the CPU_SUBSYSTEM domain. Unlike the add command it also passes
 * isEnabled, so the enabled state is sent with every update.
 */
package com.velvera.ssm.redfish.powermgt.cpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.cpu.UpdateCpuPowerPolicyCommand;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;
import com.velvera.ssm.redfish.powermgt.AbstractNmRedfishCommand;

@Order(1)
public class RedfishNMUpdateCpuPowerPolicyCommand extends AbstractNmRedfishCommand
        implements UpdateCpuPowerPolicyCommand {

    public RedfishNMUpdateCpuPowerPolicyCommand() {
        super(DomainEnum.CPU_SUBSYSTEM);
    }

    @Override
    public void execute(PowerPolicyRequest request) throws BMCCommandRequestException {
        NMCommand nmCommand = commandProvider.createCommand(bmcConfig, NMCommand.class);
        nmCommand.updatePolicy(DomainEnum.CPU_SUBSYSTEM.getId(), request.getPolicyId(),
                request.getLimit(), request.getCorrectionTimeMs(), request.getReportingPeriod(), request.isEnabled());
    }

    /**
     * Replaces the provider that execute relies on to create the NMCommand.
     */
    void setBMCCommandProvider(BMCCommandProvider provider) {
        this.commandProvider = provider;
    }
}
