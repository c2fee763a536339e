package com.velvera.ssm.bmc.nm;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Reports which of system, CPU and memory power can be read or written, as one
 * PowerManagementCapability.
 */
public interface DetectPowerManagementSupportCommand extends BMCCommand {

    /**
     * Gets the system / partition node manager capabilities.
     *
     * @return A information of NodeManager capabilities
     * @throws BMCCommandRequestException Thrown if there was a problem requesting (or invalid response
     *                                    from) the command
     */
    PowerManagementCapability detectNodeManagerSupport()
            throws BMCCommandRequestException;

}
