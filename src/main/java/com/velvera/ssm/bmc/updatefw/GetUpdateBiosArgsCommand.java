/*
 * A BMC command that asks the BMC for the arguments a BIOS update needs, returned as
 * UpdateBiosArguments.
 */
package com.velvera.ssm.bmc.updatefw;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Gets the arguments the BMC takes for a BIOS update.
 */
public interface GetUpdateBiosArgsCommand extends BMCCommand {
	UpdateBiosArguments getUpdateBiosArgs() throws BMCCommandRequestException;
}
