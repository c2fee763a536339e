package com.velvera.ssm.bmc.smartpower;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Extract SmartPower status from BMC
 * 
 *
 */
public interface GetSmartPowerStatusCommand extends BMCCommand {

    /**
     * get SmartPower status
     * 
     * @return
     * @throws BMCCommandRequestException
     */
    SmartPowerStatusEnum getSmartPowerStatus() throws BMCCommandRequestException;

}
