package com.velvera.ssm.bmc.firmware;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Interface for specific BMC commands to get firmware model information.
 */
public interface GetFirmwareModelCommand extends BMCCommand {

    /**
     * Get unique identifier string of firmware model.
     * @return The string of firmware model.
     * @throws BMCCommandRequestException The exception of getting firmware model.
     */
    String getModel() throws BMCCommandRequestException;
}
