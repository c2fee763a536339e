/*
 * A BMC command that replaces the BMC's IP access control rules with the given list, throwing on
 * failure.
 */
package com.velvera.ssm.bmc.oem.ipaccesscontrol;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.util.List;

/**
 * Replaces the IP access control rules of the BMC.
 */
public interface UpdateIpAccessControlCommand extends BMCCommand {
    void updateIpAccessControlSetting(List<IpAccessControlData> inputData) throws BMCCommandRequestException;
}
