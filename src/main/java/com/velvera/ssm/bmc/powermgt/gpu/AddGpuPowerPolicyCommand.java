package com.velvera.ssm.bmc.powermgt.gpu;

import com.velvera.ssm.bmc.powermgt.AddPowerPolicyCommand;

/**
 * This interface provides the function to add the GPU power policy to the BMC.
 */
public interface AddGpuPowerPolicyCommand extends AddPowerPolicyCommand
{
}
