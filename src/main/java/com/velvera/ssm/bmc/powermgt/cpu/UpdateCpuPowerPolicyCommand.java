package com.velvera.ssm.bmc.powermgt.cpu;

import com.velvera.ssm.bmc.powermgt.UpdatePowerPolicyCommand;

/**
 * This interface provides functions to update the CPU power policy to the BMC.
 */
public interface UpdateCpuPowerPolicyCommand extends UpdatePowerPolicyCommand
{
}
