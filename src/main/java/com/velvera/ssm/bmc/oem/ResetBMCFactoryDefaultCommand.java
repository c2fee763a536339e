/*
 * A BMC command that performs a factory reset, with the parameter choosing which reset option the
 * BMC applies.
 */
package com.velvera.ssm.bmc.oem;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Resets the BMC to its factory defaults.
 */
public interface ResetBMCFactoryDefaultCommand extends BMCCommand {
    void execute(ResetBMCFactoryDefaultParameter parameter) throws BMCCommandRequestException;
}
