package com.velvera.ssm.bmc.powermgt.system;

import com.velvera.ssm.bmc.powermgt.DeletePowerPolicyCommand;

/**
 * This interface provides the function to delete the system power policy from the BMC.
 */
public interface DeleteSystemPowerPolicyCommand extends DeletePowerPolicyCommand
{
}
