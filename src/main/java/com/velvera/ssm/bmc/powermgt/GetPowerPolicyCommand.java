/*
 * Fetches a power policy for a request; the Optional result may be empty and must be handled.
 */
package com.velvera.ssm.bmc.powermgt;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.util.Optional;

public interface GetPowerPolicyCommand extends BMCCommand {
    Optional<PowerPolicy> execute(PowerPolicyRequest request) throws BMCCommandRequestException;
}
