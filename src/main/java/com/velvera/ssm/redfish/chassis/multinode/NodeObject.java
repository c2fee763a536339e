package com.velvera.ssm.redfish.chassis.multinode;

import com.velvera.ssm.bmc.chassis.multinode.data.Node;

/**
 * One node of the chassis' multi-node topology, as read from its OEM MultiNodes member: the
 * command layer's {@link Node} under the name the controller uses.
 */
public class NodeObject extends Node {
}
