/*
 * The command contract for clearing chassis intrusion and reading whether it is cleared.
 */
package com.velvera.ssm.bmc.chassis;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Clears the chassis intrusion state.
 */
public interface ClearIntrusionCommand extends BMCCommand {
	void clearIntrusion() throws BMCCommandRequestException;

	/**
	 * Lets a caller check after clearIntrusion that the clear took effect.
	 */
	boolean isChassisIntrusionCleared() throws BMCCommandRequestException;
}
