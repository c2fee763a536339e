package com.velvera.ssm.bmc.smartpower;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Extract SmartPower capability information
 * 
 *
 */
public interface DetectSmartPowerCommand extends BMCCommand {
    /**
     * detect whether support smartPower or not
     * 
     * @return
     * @throws BMCCommandRequestException
     */
    SmartPowerCapability detectSmartPowerSupport() throws BMCCommandRequestException;

}
