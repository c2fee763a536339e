/*
 * Reads one Node Manager power policy of the memory-subsystem domain and converts it to a
 * PowerPolicy. It returns an empty Optional when the BMC gives back no policy for the given id.
 */
package com.velvera.ssm.redfish.powermgt.memory;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.PowerPolicy;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.memory.GetMemoryPowerPolicyCommand;
import com.velvera.ssm.ipmi.nm.NodeManagerPolicy;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;
import com.velvera.ssm.redfish.powermgt.AbstractNmRedfishCommand;

import java.util.Optional;

@Order(1)
public class RedfishNMGetMemoryPowerPolicyCommand extends AbstractNmRedfishCommand
    implements GetMemoryPowerPolicyCommand {

  public RedfishNMGetMemoryPowerPolicyCommand() {
    super(DomainEnum.MEMORY_SUBSYSTEM);
  }

  @Override
  public Optional<PowerPolicy> execute(PowerPolicyRequest powerPolicyRequest)
      throws BMCCommandRequestException {
    NMCommand nmCommand = commandProvider.createCommand(this.bmcConfig, NMCommand.class);
    NodeManagerPolicy nmPolicy =
        nmCommand.getNMPolicy(DomainEnum.MEMORY_SUBSYSTEM.getId(), powerPolicyRequest.getPolicyId());
    return toPowerPolicy(nmPolicy);
  }

  /**
   * A null policy yields Optional.empty() instead of an exception. Otherwise only the power limit
   * is taken from the policy, widened to long; the second field is always the constant 0x7FFF and
   * the third is always empty, whatever the BMC returned.
   */
  private static Optional<PowerPolicy> toPowerPolicy(NodeManagerPolicy nmPolicy) {
    if (nmPolicy == null) {
      return Optional.empty();
    }

    return Optional.of(
        new PowerPolicy((long) nmPolicy.getPowerLimit(), Optional.of(0x7FFFL), Optional.empty()));
  }

  /**
   * Replaces the provider used to create the NMCommand in later execute calls.
   */
  void setBMCCommandProvider(BMCCommandProvider provider) {
    this.commandProvider = provider;
  }
}
