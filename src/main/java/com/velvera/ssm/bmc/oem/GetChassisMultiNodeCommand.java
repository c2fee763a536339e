package com.velvera.ssm.bmc.oem;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.chassis.multinode.data.ChassisMultiNode;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * The Interface GetChassisMultiNodeCommand.
 */
public interface GetChassisMultiNodeCommand extends BMCCommand {

    /**
     * Gets the chassis multi node information.
     *
     * @return the chassis multi node information indicating the chassis node identification
     * @throws BMCCommandRequestException the bMC command request exception
     */
    ChassisMultiNode getChassisMultiNode() throws BMCCommandRequestException;
}
