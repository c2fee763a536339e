package com.velvera.ssm.bmc.powermgt.gpu;

import com.velvera.ssm.bmc.powermgt.DeletePowerPolicyCommand;

/**
 * This interface provides the function to delete the GPU power policy from the BMC.
 */
public interface DeleteGpuPowerPolicyCommand extends DeletePowerPolicyCommand
{
}
