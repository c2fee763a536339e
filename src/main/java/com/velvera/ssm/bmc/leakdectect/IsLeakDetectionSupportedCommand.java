package com.velvera.ssm.bmc.leakdectect;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * A BMC command that answers whether leak detection is supported. Request failures and invalid
 * responses surface as BMCCommandRequestException.
 */
public interface IsLeakDetectionSupportedCommand extends BMCCommand {

    /**
     * Checks if Leak Detection is supported.
     *
     * @return true if supported, false otherwise
     * @throws com.velvera.ssm.bmc.exception.BMCCommandRequestException Thrown if there was a problem requesting (or invalid response
     *                                                         from) the command
     */
    boolean isSupported()
            throws BMCCommandRequestException;
}
