package com.velvera.ssm.bmc.powercontrol;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Interface for performing AC cycle on a BMC host
 */
public interface AcCycleCommand extends BMCCommand {

    /**
     * Execute AC cycle
     *
     * @throws BMCCommandRequestException If communication with the BMC fails
     */
    void acCycle() throws BMCCommandRequestException;
}
