/*
 * Adds a Node Manager power policy in the memory-subsystem domain by creating an NMCommand for
 * this BMC and passing it the memory domain id with the request's policy id, limit, correction
 * time and reporting period.
 */
package com.velvera.ssm.redfish.powermgt.memory;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.memory.AddMemoryPowerPolicyCommand;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;
import com.velvera.ssm.redfish.powermgt.AbstractNmRedfishCommand;

@Order(1)
public class RedfishNMAddMemoryPowerPolicyCommand  extends AbstractNmRedfishCommand
    implements AddMemoryPowerPolicyCommand {

  public RedfishNMAddMemoryPowerPolicyCommand() {
    // The base class is given the same domain that execute passes explicitly to addPolicy.
    super(DomainEnum.MEMORY_SUBSYSTEM);
  }

  @Override
  public void execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {
    NMCommand nmCommand = commandProvider.createCommand(this.bmcConfig, NMCommand.class);
    nmCommand.addPolicy(DomainEnum.MEMORY_SUBSYSTEM.getId(),
      powerPolicyRequest.getPolicyId(),
      powerPolicyRequest.getLimit(),
      powerPolicyRequest.getCorrectionTimeMs(),
      powerPolicyRequest.getReportingPeriod());
  }

  /**
   * Package-private setter that replaces the provider execute uses to create the NMCommand; it
   * affects only calls made after it.
   */
  void setBMCCommandProvider(BMCCommandProvider provider) {
    this.commandProvider = provider;
  }
}
