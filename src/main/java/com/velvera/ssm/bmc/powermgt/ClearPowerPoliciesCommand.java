/*
 * Takes no request, so unlike add, delete and update it names no single policy.
 */
package com.velvera.ssm.bmc.powermgt;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface ClearPowerPoliciesCommand extends BMCCommand {
    void execute() throws BMCCommandRequestException;
}
