package com.velvera.ssm.bmc.powermgt.cpu;

import com.velvera.ssm.bmc.powermgt.DeletePowerPolicyCommand;

/**
 * This interface provides the function to delete the CPU power policy from the BMC.
 */
public interface DeleteCpuPowerPolicyCommand extends DeletePowerPolicyCommand
{
}
