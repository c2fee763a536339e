/*
 * The command contract for reading the BMC's date and time setting.
 */
package com.velvera.ssm.bmc.datetime;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Gets the date and time setting of the BMC.
 */
public interface GetDateTimeSettingCommand extends BMCCommand {
	/**
	 * A failed request throws instead of returning a setting.
	 */
	DateTimeSetting getDateTimeSetting() throws BMCCommandRequestException;
}
