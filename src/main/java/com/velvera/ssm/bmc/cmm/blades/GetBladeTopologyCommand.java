/*
 * The command contract that returns a CMM's blades together with the network details of each
 * blade's nodes.
 */
package com.velvera.ssm.bmc.cmm.blades;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.cmm.blades.data.BladeTopology;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Gets the blades of a CMM and the network of their nodes.
 */
public interface GetBladeTopologyCommand extends BMCCommand {
    /**
     * Unlike GetBladesInfoCommand, the Blade entries here also carry the model and the node
     * addresses.
     */
    BladeTopology execute() throws BMCCommandRequestException;
}
