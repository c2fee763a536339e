/*
 * Reads memory-subsystem power consumption through Node Manager; all the reading logic comes from
 * the shared base class, and this class only fixes the domain to MEMORY_SUBSYSTEM.
 */
package com.velvera.ssm.redfish.powermgt.memory;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.powermgt.memory.GetMemoryPowerConsumptionCommand;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;
import com.velvera.ssm.redfish.powermgt.AbstractRedfishNmGetPowerConsumptionCommand;

@Order(1)
public class RedfishNmGetMemoryPowerConsumptionCommand extends AbstractRedfishNmGetPowerConsumptionCommand
    implements GetMemoryPowerConsumptionCommand {

  public RedfishNmGetMemoryPowerConsumptionCommand() {
    super(DomainEnum.MEMORY_SUBSYSTEM);
  }

}
