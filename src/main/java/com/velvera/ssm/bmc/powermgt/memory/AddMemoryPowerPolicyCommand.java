package com.velvera.ssm.bmc.powermgt.memory;

import com.velvera.ssm.bmc.powermgt.AddPowerPolicyCommand;

/**
 * This interface provides the function to add the Memory power policy to the BMC.
 */
public interface AddMemoryPowerPolicyCommand extends AddPowerPolicyCommand
{
}
