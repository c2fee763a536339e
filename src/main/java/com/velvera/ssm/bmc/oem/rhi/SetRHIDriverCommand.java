package com.velvera.ssm.bmc.oem.rhi;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Interface to set RHI driver in the specified BMC Host.
 */
public interface SetRHIDriverCommand extends BMCCommand {

    /**
     * Execute command to set the RHI driver
     *
     * @param rhiDriverEnum The driver enumerator
     * @throws BMCCommandRequestException If communication with the BMC fails
     */
    void execute(RHIDriverEnum rhiDriverEnum) throws BMCCommandRequestException;

}
