package com.velvera.ssm.bmc.powermgt.gpu;

import com.velvera.ssm.bmc.powermgt.GetPowerPolicyCommand;

/**
 * This interface provides the function to get the installed GPU power policies from the BMC.
 */
public interface GetGpuPowerPolicyCommand extends GetPowerPolicyCommand
{
}
