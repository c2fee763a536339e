/*
 * A BMC command that reports, as a boolean, whether the BMC responds.
 */
package com.velvera.ssm.bmc.global;

import com.velvera.ssm.bmc.BMCCommand;

/**
 * Tells whether the BMC answers.
 */
public interface CheckConnectionCommand extends BMCCommand {
    boolean isConnectable();
}
