package com.velvera.ssm.bmc.oem.rhi;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Interface for retrieving the RHI driver from a BMC host
 */
public interface GetRHIDriverCommand extends BMCCommand {

    /**
     * Execute command to get the RHI driver
     * @return The driver enumerator
     * @throws BMCCommandRequestException on error
     */
    RHIDriverEnum execute() throws BMCCommandRequestException;

}
