/*
 * A BMC command that returns the BMC firmware version as text, throwing when the request fails.
 */
package com.velvera.ssm.bmc.firmware;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Gets the BMC firmware version.
 */
public interface GetFirmwareVersionCommand extends BMCCommand {
    String getFirmwareVer() throws BMCCommandRequestException;
}
