/*
 * Changes an existing Node Manager power policy in the memory-subsystem domain. It sends the
 * memory domain id with the request's policy id, limit, correction time, reporting period and
 * enabled flag through an NMCommand created for this BMC.
 */
package com.velvera.ssm.redfish.powermgt.memory;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.memory.UpdateMemoryPowerPolicyCommand;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;
import com.velvera.ssm.redfish.powermgt.AbstractNmRedfishCommand;

@Order(1)
public class RedfishNMUpdateMemoryPowerPolicyCommand  extends AbstractNmRedfishCommand
    implements UpdateMemoryPowerPolicyCommand {

  public RedfishNMUpdateMemoryPowerPolicyCommand() {
    super(DomainEnum.MEMORY_SUBSYSTEM);
  }

  @Override
  public void execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {
    NMCommand nmCommand = commandProvider.createCommand(this.bmcConfig, NMCommand.class);
    // Unlike the add command, this call also forwards isEnabled() from the request.
    nmCommand.updatePolicy(DomainEnum.MEMORY_SUBSYSTEM.getId(),
        powerPolicyRequest.getPolicyId(),
        powerPolicyRequest.getLimit(),
        powerPolicyRequest.getCorrectionTimeMs(),
        powerPolicyRequest.getReportingPeriod(),
        powerPolicyRequest.isEnabled());
  }

  /**
   * Replaces the provider used to create the NMCommand in later execute calls.
   */
  void setBMCCommandProvider(BMCCommandProvider provider) {
    this.commandProvider = provider;
  }
}
