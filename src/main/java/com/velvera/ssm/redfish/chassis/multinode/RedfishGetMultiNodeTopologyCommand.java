/*
 * Builds the multi-node topology for one BMC. It gets a MultiNodeResourceController from the
 * provider, reads every node through it, and maps each NodeObject to a Node field by field while
 * keeping the order. A ResourceRequestException raised for the collection or for any single node
 * is mapped to a BMCCommandRequestException, so the caller gets either the full topology or an
 * exception.
 */
package com.velvera.ssm.redfish.chassis.multinode;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.chassis.multinode.GetMultiNodeTopologyCommand;
import com.velvera.ssm.bmc.chassis.multinode.data.MultiNodeTopology;
import com.velvera.ssm.bmc.chassis.multinode.data.Node;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.List;

@Order(1)
public class RedfishGetMultiNodeTopologyCommand extends AbstractRedfishCommand implements GetMultiNodeTopologyCommand {

    public MultiNodeTopology execute() throws BMCCommandRequestException {
        MultiNodeTopology multiNodeTopology = new MultiNodeTopology();
        try {
            final MultiNodeResourceController controller =
                    resourceCtrlProvider.provide(MultiNodeResourceController.class, bmcConfig);
            List<NodeObject> nodeObjects = controller.getNodes();
            // Stream.toList returns an unmodifiable list, so the list handed to setNodes cannot be
            // changed in place.
            multiNodeTopology.setNodes(nodeObjects.stream().map(this::convertToNode).toList());
            return multiNodeTopology;
        } catch (ResourceRequestException ex) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, ex);
        }
    }

    /**
     * A value the controller left unset, such as a filtered placeholder address, passes through
     * unchanged as whatever the NodeObject getter returns.
     */
    private Node convertToNode(NodeObject nodeObj) {
        Node node = new Node();
        node.setId(nodeObj.getId());
        node.setName(nodeObj.getName());
        node.setBoardPartNumber(nodeObj.getBoardPartNumber());
        node.setBoardSerialNumber(nodeObj.getBoardSerialNumber());
        node.setPowerStatus(nodeObj.getPowerStatus());
        node.setIpv4Address(nodeObj.getIpv4Address());
        node.setIpv6Address(nodeObj.getIpv6Address());
        node.setDcOutputPower(nodeObj.getDcOutputPower());
        node.setBiosVersion(nodeObj.getBiosVersion());
        node.setCpldVersion(nodeObj.getCpldVersion());
        node.setBmcVersion(nodeObj.getBmcVersion());
        node.setBmcMac(nodeObj.getBmcMac());
        node.setStatus(nodeObj.getStatus());
        return node;
    }
}
