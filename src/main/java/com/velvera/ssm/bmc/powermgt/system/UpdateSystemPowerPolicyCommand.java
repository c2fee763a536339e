package com.velvera.ssm.bmc.powermgt.system;

import com.velvera.ssm.bmc.powermgt.UpdatePowerPolicyCommand;

/**
 * This interface provides functions to update the system power policy to the BMC.
 */
public interface UpdateSystemPowerPolicyCommand extends UpdatePowerPolicyCommand
{
}
