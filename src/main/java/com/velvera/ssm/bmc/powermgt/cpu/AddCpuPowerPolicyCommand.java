package com.velvera.ssm.bmc.powermgt.cpu;

import com.velvera.ssm.bmc.powermgt.AddPowerPolicyCommand;

/**
 * This interface provides the function to add the CPU power policy to the BMC.
 */
public interface AddCpuPowerPolicyCommand extends AddPowerPolicyCommand
{
}
