/*
 * A BMC command that returns the CPLD firmware version as text, throwing when the request fails.
 */
package com.velvera.ssm.bmc.firmware;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Gets the CPLD firmware version.
 */
public interface GetCPLDVersionCommand extends BMCCommand {
    String getCPLDVersion() throws BMCCommandRequestException;
}
