/*
 * Reads CPU power consumption through Node Manager. All the work is inherited from the abstract
 * consumption command, and this class only fixes its domain to CPU_SUBSYSTEM through the
 * constructor.
 */
package com.velvera.ssm.redfish.powermgt.cpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.powermgt.cpu.GetCpuPowerConsumptionCommand;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;
import com.velvera.ssm.redfish.powermgt.AbstractRedfishNmGetPowerConsumptionCommand;

@Order(1)
public class RedfishNmGetCpuPowerConsumptionCommand extends AbstractRedfishNmGetPowerConsumptionCommand
        implements GetCpuPowerConsumptionCommand {

    public RedfishNmGetCpuPowerConsumptionCommand() {
        super(DomainEnum.CPU_SUBSYSTEM);
    }
}
