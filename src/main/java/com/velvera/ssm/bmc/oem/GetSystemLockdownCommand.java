/*
 * A BMC command whose mode() returns true when system lockdown is on, throwing on a failed
 * request.
 */
package com.velvera.ssm.bmc.oem;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Tells whether the system lockdown mode is on.
 */
public interface GetSystemLockdownCommand extends BMCCommand {
    boolean mode() throws BMCCommandRequestException;
}
