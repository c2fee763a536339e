package com.velvera.ssm.bmc.oem.ntp;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Interface for retrieving NTP server capability from a BMC host
 */
public interface CheckNtpCapabilitiesCommand extends BMCCommand {

    /**
     * Check how many NTP servers are supported
     *
     * @return Number of NTP servers supported
     * @throws BMCCommandRequestException If communication with the BMC fails
     */
    int getSupportedNtpServerCount() throws BMCCommandRequestException;
}
