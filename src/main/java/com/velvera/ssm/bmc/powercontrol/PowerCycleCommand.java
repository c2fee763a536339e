package com.velvera.ssm.bmc.powercontrol;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Interface for performing power cycle on a BMC host
 */
public interface PowerCycleCommand extends BMCCommand {

    /**
     * Execute power cycle
     *
     * @throws BMCCommandRequestException If communication with the BMC fails
     */
    void powerCycle() throws BMCCommandRequestException;

}
