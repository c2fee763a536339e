package com.velvera.ssm.bmc.secureerase;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * This interface represents the command to send requests to check secure erase command
 * for the specified Slot/SSDIndex.
 */
public interface SecureEraseCheckCommand extends BMCCommand {
    /**
     * Sends the request to the BMC to check whether secure erase command supported or unSupported
     * by the Adapter and Firmware
     *
     * @param slot The slot number.
     * @param index The drive index.
     * @param status The status of the target drive.
     * @throws BMCCommandRequestException if the BMC request fails.
     */
    void check(int slot, int index, int status)
            throws BMCCommandRequestException;

}
