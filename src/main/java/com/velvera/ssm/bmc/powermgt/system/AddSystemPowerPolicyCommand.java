package com.velvera.ssm.bmc.powermgt.system;

import com.velvera.ssm.bmc.powermgt.AddPowerPolicyCommand;

/**
 * This interface provides the function to add the system power policy to the BMC.
 */
public interface AddSystemPowerPolicyCommand extends AddPowerPolicyCommand
{
}
