/*
 * Deletes a Node Manager power policy from the AC total platform power domain, identified only by
 * the request's policy id, through an NMCommand created for this BMC.
 */
package com.velvera.ssm.redfish.powermgt.system;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.system.DeleteSystemPowerPolicyCommand;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;
import com.velvera.ssm.redfish.powermgt.AbstractNmRedfishCommand;

@Order(1)
public class RedfishNMDeletePowerPolicyCommand
    extends AbstractNmRedfishCommand
    implements DeleteSystemPowerPolicyCommand {

  public RedfishNMDeletePowerPolicyCommand() {
    super(DomainEnum.AC_TOTAL_PLATFORM_POWER);
  }

  @Override
  public void execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {
    NMCommand nmCommand = commandProvider.createCommand(this.bmcConfig, NMCommand.class);
    // The limit, timing and enabled fields of the request play no part in a delete.
    Integer policyId = powerPolicyRequest.getPolicyId();
    nmCommand.deletePolicy(DomainEnum.AC_TOTAL_PLATFORM_POWER.getId(), policyId);
  }

  /**
   * Replaces the provider used to create the NMCommand in later execute calls.
   */
  void setBMCCommandProvider(BMCCommandProvider provider) {
    this.commandProvider = provider;
  }
}
