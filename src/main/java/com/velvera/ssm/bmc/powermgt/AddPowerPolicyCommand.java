/*
 * Command contract that adds a power policy on the BMC, built from a PowerPolicyRequest.
 */
package com.velvera.ssm.bmc.powermgt;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface AddPowerPolicyCommand extends BMCCommand {
    void execute(PowerPolicyRequest policyRequest) throws BMCCommandRequestException;
}
