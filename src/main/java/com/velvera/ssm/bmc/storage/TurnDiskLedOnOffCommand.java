package com.velvera.ssm.bmc.storage;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Change HDD LED status through BMC interface
 *
 */
public interface TurnDiskLedOnOffCommand extends BMCCommand {
    /**
     * Enable or disable specified HDD LED.
     * 
     * @param storageEnum : storage device type
     * @param driveLocation : properties of the specified HDD
     * @param on            : TRUE: turn on LED, FALSE: turn off LED
     * @throws BMCCommandRequestException
     */
    void turnDiskLedOnOff(StorageEnum storageEnum, DriveLocation driveLocation, Boolean on)
            throws BMCCommandRequestException;
}
