/*
 * A holder for the node list of a multi-node chassis, set as a whole.
 */
package com.velvera.ssm.bmc.chassis.multinode.data;

import java.util.List;

/**
 * The nodes of a multi-node chassis.
 */
public class MultiNodeTopology {
	private List<Node> nodes;

	public void setNodes(List<Node> nodes) {
		// Keeps the caller's list itself rather than a copy.
		this.nodes = nodes;
	}
}
