/*
 * The command contract that lists a CMM's blades without node details.
 */
package com.velvera.ssm.bmc.cmm.blades;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.cmm.blades.data.BladeInfo;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.util.List;

/**
 * Gets the blades of a CMM.
 */
public interface GetBladesInfoCommand extends BMCCommand {
    /**
     * Each entry carries only the id, name, location and presence state.
     */
    List<BladeInfo> execute() throws BMCCommandRequestException;
}
