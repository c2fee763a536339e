package com.velvera.ssm.bmc.powermgt.gpu;

import com.velvera.ssm.bmc.powermgt.UpdatePowerPolicyCommand;

/**
 * This interface provides functions to update the GPU power policy to the BMC.
 */
public interface UpdateGpuPowerPolicyCommand extends UpdatePowerPolicyCommand
{
}
