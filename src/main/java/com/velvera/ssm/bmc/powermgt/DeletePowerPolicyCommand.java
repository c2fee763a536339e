/*
 * Deletes the policy a PowerPolicyRequest names; failures surface as BMCCommandRequestException.
 */
package com.velvera.ssm.bmc.powermgt;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface DeletePowerPolicyCommand extends BMCCommand {
    void execute(PowerPolicyRequest policyRequest) throws BMCCommandRequestException;
}
