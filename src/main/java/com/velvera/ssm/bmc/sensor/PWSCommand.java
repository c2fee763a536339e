/*
 * A BMC command that finds the system's power supplies and returns each one with its sensors,
 * throwing on failure.
 */
package com.velvera.ssm.bmc.sensor;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.util.List;

/**
 * Gets the power supplies of the system and their sensors.
 */
public interface PWSCommand extends BMCCommand {
    List<PowerSupply> detectPowerSupply() throws BMCCommandRequestException;
}
