/*
 * The command contract that switches the UID LED of one blade by its id.
 */
package com.velvera.ssm.bmc.cmm.blades;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Turns the UID LED of a blade on or off.
 */
public interface SetBladeUIDCommand extends BMCCommand {
    void execute(Integer bladeId, boolean uidFlag) throws BMCCommandRequestException;
}
