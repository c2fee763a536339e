/*
 * The command contract for writing a new date and time setting to the BMC.
 */
package com.velvera.ssm.bmc.datetime;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Changes the date and time setting of the BMC.
 */
public interface UpdateDateTimeSettingCommand extends BMCCommand {
	/**
	 * Returns nothing on success and throws on failure.
	 */
	void updateDateTimeSetting(UpdateDateTimeParameter parameter) throws BMCCommandRequestException;
}
