/*
 * Updates a power policy from a PowerPolicyRequest; failures surface as
 * BMCCommandRequestException.
 */
package com.velvera.ssm.bmc.powermgt;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface UpdatePowerPolicyCommand extends BMCCommand {
    void execute(PowerPolicyRequest policyRequest) throws BMCCommandRequestException;
}
