/*
 * The command contract for the UID LED, with an optional query of its blink state.
 */
package com.velvera.ssm.bmc.chassis;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.UnsupportedCmdException;

/**
 * Turns on the UID LED.
 */
public interface BlinkUIDLEDCommand extends BMCCommand {
	/**
	 * Only turns the LED on; this interface has no method to turn it off.
	 */
	void enableLED() throws BMCCommandRequestException;

	/**
	 * Not every BMC tells whether the LED blinks; those that can't throw UnsupportedCmdException.
	 */
	default boolean isBlinkingLED() throws BMCCommandRequestException {
		// The default throws with this command's BMC config, so an implementation that can report
		// the state must override it.
		throw new UnsupportedCmdException(getBMCInterfaceConfig());
	}
}
