package com.velvera.ssm.bmc.powermgt.gpu;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * This command provides the function to clear the GPU group power policies from the BMC.
 */
public interface ClearGpuPowerPoliciesCommand extends BMCCommand {

    /**
     * This method is used to clear the GPU group power policies from the BMC.
     *
     * @throws BMCCommandRequestException if the BMC request fails.
     */
    void execute() throws BMCCommandRequestException;

}
