package com.velvera.ssm.bmc.chassis;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Gets the system GUID of the BMC.
 */
public interface GetGUIDCommand extends BMCCommand {
	/**
	 * @return The 16 bytes of the GUID.
	 */
	byte[] getGUID() throws BMCCommandRequestException;
}
