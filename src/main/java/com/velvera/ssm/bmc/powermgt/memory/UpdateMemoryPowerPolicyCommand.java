package com.velvera.ssm.bmc.powermgt.memory;

import com.velvera.ssm.bmc.powermgt.UpdatePowerPolicyCommand;

/**
 * This interface provides functions to update the Memory power policy to the BMC.
 */
public interface UpdateMemoryPowerPolicyCommand extends UpdatePowerPolicyCommand
{
}
