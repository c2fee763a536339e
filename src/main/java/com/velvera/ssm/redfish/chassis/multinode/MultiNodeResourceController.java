/*
 * Fetches the multi-node member list with one GET, then issues a further GET for each member URI
 * and converts every MultiNodeResource into a NodeObject, keeping member order. The requests run
 * one after another on the controller's web client, and a ResourceRequestException from any member
 * request ends getNodes with no partial list. Conversion copies only assigned values and leaves a
 * NodeObject field unset when its source is a placeholder address or a status without a state.
 */
package com.velvera.ssm.redfish.chassis.multinode;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the multi-node topology from the Velvera OEM extension under chassis "1".
 */
public class MultiNodeResourceController extends AbstractResourceController<MultiNodeResourceController> {
    private static final Logger LOGGER = LoggerFactory.getLogger(MultiNodeResourceController.class);
    /**
     * These three strings are treated as no value: a field exactly equal to one of them is left
     * unset on the NodeObject.
     */
    private static final String EMPTY_IPV4_ADDRESS_STRING = "0.0.0.0";
    private static final String EMPTY_IPV6_ADDRESS_STRING = "::";
    private static final String EMPTY_BMC_MAC_STRING = "00:00:00:00:00:00";

    public MembersListResource getMultiNodeMembers() throws ResourceRequestException {
        return getWebClient().doGet(
                URI.create("/redfish/v1/Chassis/1/Oem/Supermicro/MultiNodes"),
                MembersListResource.class
        );
    }

    /**
     * An empty member list yields an empty result; N members cost N+1 requests in total.
     */
    public List<NodeObject> getNodes() throws ResourceRequestException {
        MembersListResource membersListResource = getMultiNodeMembers();
        LOGGER.debug("multi-node resource size: {}", membersListResource.getMembers().size());
        List<NodeObject> nodes = new ArrayList<>();
        for (ODataId node : membersListResource.getMembers()) {
            nodes.add(convertToNodeObject(getNodeDetail(node.toUri())));
        }
        return nodes;
    }

    public MultiNodeResource getNodeDetail(URI nodeUri) throws ResourceRequestException {
        LOGGER.debug("node url: {}", nodeUri);
        return getWebClient().doGet(
                URI.create(nodeUri.toString()),
                MultiNodeResource.class
        );
    }

    private static NodeObject convertToNodeObject(MultiNodeResource multiNodeResource) {
        NodeObject nodeObj = new NodeObject();
        multiNodeResource.getId().ifAssigned(nodeObj::setId);
        multiNodeResource.getName().ifAssigned(nodeObj::setName);
        multiNodeResource.getBoardPartNumber().ifAssigned(nodeObj::setBoardPartNumber);
        multiNodeResource.getBoardSerialNumber().ifAssigned(nodeObj::setBoardSerialNumber);
        multiNodeResource.getPowerStatus().ifAssigned(nodeObj::setPowerStatus);
        multiNodeResource.getIpv4Address().ifAssigned(ipv4 -> {
            if (!EMPTY_IPV4_ADDRESS_STRING.equals(ipv4)) {
                nodeObj.setIpv4Address(ipv4);
            }
        });
        multiNodeResource.getIpv6Address().ifAssigned(ipv6 -> {
            if (!EMPTY_IPV6_ADDRESS_STRING.equals(ipv6)) {
                nodeObj.setIpv6Address(ipv6);
            }
        });
        // intValue drops the fraction, so 245.9 becomes 245, and a value beyond int range keeps
        // only its low-order 32 bits.
        multiNodeResource.getDcOutputPower().ifAssigned(dcOutputPower -> nodeObj.setDcOutputPower(dcOutputPower.intValue()));
        multiNodeResource.getBiosVersion().ifAssigned(nodeObj::setBiosVersion);
        multiNodeResource.getCpldVersion().ifAssigned(nodeObj::setCpldVersion);
        multiNodeResource.getBmcVersion().ifAssigned(nodeObj::setBmcVersion);
        multiNodeResource.getBmcMac().ifAssigned(bmcMac -> {
            if (!EMPTY_BMC_MAC_STRING.equals(bmcMac)) {
                nodeObj.setBmcMac(bmcMac);
            }
        });
        // A Status present without a state leaves the NodeObject status unset; otherwise only the
        // state's value is copied.
        multiNodeResource.getStatus().ifAssigned(status -> {
            if (status.getState() != null) {
                nodeObj.setStatus(status.getState().getValue());
            }
        });
        return nodeObj;
    }
}
