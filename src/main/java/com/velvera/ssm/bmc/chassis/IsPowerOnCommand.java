/*
 * A single-query command that returns the system's power state.
 */
package com.velvera.ssm.bmc.chassis;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Tells whether the system power is on.
 */
public interface IsPowerOnCommand extends BMCCommand {
	/**
	 * A failed query throws instead of returning false.
	 */
	boolean isPowerOn() throws BMCCommandRequestException;
}
