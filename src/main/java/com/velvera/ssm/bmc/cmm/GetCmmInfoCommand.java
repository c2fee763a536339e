/*
 * BMC command contract that returns the master and slave CMM node details as a CmmInfo.
 */
package com.velvera.ssm.bmc.cmm;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface GetCmmInfoCommand extends BMCCommand {
    CmmInfo getInfo() throws BMCCommandRequestException;
}
