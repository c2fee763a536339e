package com.velvera.ssm.bmc.powermgt.memory;

import com.velvera.ssm.bmc.powermgt.GetPowerPolicyCommand;

/**
 * This interface provides the function to get the installed Memory power policies from the BMC.
 */
public interface GetMemoryPowerPolicyCommand extends GetPowerPolicyCommand
{
}
