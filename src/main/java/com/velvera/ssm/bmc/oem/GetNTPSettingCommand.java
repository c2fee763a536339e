/*
 * A BMC command that reads the BMC's NTP setting into an NTPSettingInfo, throwing on failure.
 */
package com.velvera.ssm.bmc.oem;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Gets the NTP setting of the BMC.
 */
public interface GetNTPSettingCommand extends BMCCommand {
    NTPSettingInfo getNTPSetting() throws BMCCommandRequestException;
}
