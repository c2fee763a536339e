/*
 * A BMC command that applies an UpdateNTPParameter to the BMC's NTP setting, throwing on failure.
 */
package com.velvera.ssm.bmc.oem.ntp;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Changes the NTP setting of the BMC.
 */
public interface UpdateNTPSettingCommand extends BMCCommand {
    void updateNTPSetting(UpdateNTPParameter parameter) throws BMCCommandRequestException;
}
