package com.velvera.ssm.bmc.powermgt.system;

import com.velvera.ssm.bmc.powermgt.GetPowerPolicyCommand;

/**
 * This interface provides the function to get the installed system power policies from the BMC.
 */
public interface GetSystemPowerPolicyCommand extends GetPowerPolicyCommand
{
}
