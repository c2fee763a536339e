package com.velvera.ssm.bmc.powercontrol;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.util.List;

/**
 * Interface for checking which system reset types are supported
 */
public interface CheckResetTypeSupportCommand extends BMCCommand {

    /**
     * Check which system reset types are supported
     *
     * @return List of system reset types supported
     * @throws BMCCommandRequestException If communication with the BMC fails
     */
    List<String> checkResetTypeSupport() throws BMCCommandRequestException;
}
