package com.velvera.ssm.bmc.smartpower;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Set SmartPower status
 * 
 *
 */
public interface SetSmartPowerStatusCommand extends BMCCommand {
    /**
     * set smart power status
     * 
     * @param status
     * @throws BMCCommandRequestException
     */
    void setSmartPowerStatus(SmartPowerStatusEnum status) throws BMCCommandRequestException;
}
