package com.velvera.ssm.bmc.powermgt.memory;

import com.velvera.ssm.bmc.powermgt.DeletePowerPolicyCommand;

/**
 * This interface provides the function to delete the Memory power policy from the BMC.
 */
public interface DeleteMemoryPowerPolicyCommand extends DeletePowerPolicyCommand
{
}
