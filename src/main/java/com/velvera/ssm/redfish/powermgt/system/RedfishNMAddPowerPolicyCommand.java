/*
 * Adds a Node Manager power policy in the AC total platform power domain. It sends that domain's
 * id with the request's policy id, limit, correction time and reporting period through an
 * NMCommand created for this BMC.
 */
package com.velvera.ssm.redfish.powermgt.system;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.system.AddSystemPowerPolicyCommand;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;
import com.velvera.ssm.redfish.powermgt.AbstractNmRedfishCommand;

@Order(1)
public class RedfishNMAddPowerPolicyCommand
    extends AbstractNmRedfishCommand
    implements AddSystemPowerPolicyCommand {

  public RedfishNMAddPowerPolicyCommand() {
    // The base class is given the same domain that execute passes explicitly to addPolicy.
    super(DomainEnum.AC_TOTAL_PLATFORM_POWER);
  }

  @Override
  public void execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {
    NMCommand nmCommand = commandProvider.createCommand(this.bmcConfig, NMCommand.class);
    nmCommand.addPolicy(DomainEnum.AC_TOTAL_PLATFORM_POWER.getId(),
      powerPolicyRequest.getPolicyId(),
      powerPolicyRequest.getLimit(),
      powerPolicyRequest.getCorrectionTimeMs(),
      powerPolicyRequest.getReportingPeriod());
  }

  /**
   * Replaces the provider used to create the NMCommand in later execute calls.
   */
  void setBMCCommandProvider(BMCCommandProvider provider) {
    this.commandProvider = provider;
  }
}
