/*
 * BMC command contract that fetches the multi-node chassis topology, reporting request failures as
 * BMCCommandRequestException.
 */
package com.velvera.ssm.bmc.chassis.multinode;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.chassis.multinode.data.MultiNodeTopology;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface GetMultiNodeTopologyCommand extends BMCCommand {
	public MultiNodeTopology execute() throws BMCCommandRequestException;
}
