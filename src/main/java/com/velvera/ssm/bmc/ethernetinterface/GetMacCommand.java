/*
 * The command contract that returns the BMC's MAC address as a String.
 */
package com.velvera.ssm.bmc.ethernetinterface;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Gets the MAC address of the BMC.
 */
public interface GetMacCommand extends BMCCommand {
    String getMac() throws BMCCommandRequestException;
}
