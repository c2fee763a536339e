package com.velvera.ssm.bmc.powermgt.cpu;

import com.velvera.ssm.bmc.powermgt.GetPowerPolicyCommand;

/**
 * This interface provides the function to get the installed CPU power policies from the BMC.
 */
public interface GetCpuPowerPolicyCommand extends GetPowerPolicyCommand
{
}
