/*
 * Reads and updates blade and node data over Redfish, choosing between two URL layouts. Before
 * most paths are built, isCMM6 fetches the Chassis collection: a member of exactly
 * /redfish/v1/Chassis/Blade selects the Chassis/Blade, Systems/Blade and Managers/Blade paths, and
 * otherwise Chassis/1 paths are used. Public getters fetch a resource through the inherited web
 * client and convert it into BladeInfo, node id, NodeStatus or Node values. Request failures
 * propagate as ResourceRequestException, with two exceptions: a per-blade failure in getBladeInfos
 * drops only that blade, and a failed OEM network lookup falls back to a standard path.
 */
package com.velvera.ssm.redfish.cmm;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.EthernetInterfaceResource;
import com.intel.podm.client.resources.redfish.IpV4AddressObject;
import com.intel.podm.client.resources.redfish.IpV6AddressObject;
import com.intel.podm.common.types.net.MacAddress;
import com.velvera.ssm.bmc.cmm.blades.data.BladeInfo;
import com.velvera.ssm.bmc.cmm.blades.data.CmmBladeState;
import com.velvera.ssm.bmc.cmm.blades.data.Node;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.utils.RedfishURIUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Blade Resource Controller.<br>
 */
public class BladeResourceController extends AbstractResourceController<BladeResourceController> {

    private static Logger logger = LoggerFactory.getLogger(BladeResourceController.class);

    /**
     * The address representation of an unused or empty IPv6 address
     */
    private static final String EMPTY_IPV6_ADDRESS_STRING = "::";

    /**
     * getBlades
     * url:/redfish/v1/Chassis/Blade or /redfish/v1/Chassis/1/Blade
     *
     * @return a Optional of {@link BladeMemberInfoResource}
     * @throws ResourceRequestException resource request exception
     */
    public Optional<BladeMemberInfoResource> getBladesMemberListResource() throws ResourceRequestException {
        // Each isCMM6 call issues its own GET of the Chassis collection, so this method makes two
        // or three requests in all. On the older layout, the blade collection is read only when
        // chassis 1 links a Blade resource; otherwise the result is empty, and getBladeInfos turns
        // that into an empty list.
        if (isCMM6()) {
            return Optional.of(getWebClient().doGet(URI.create("/redfish/v1/Chassis/Blade"), BladeMemberInfoResource.class));
        }
        ChassisResource chassis = getWebClient().doGet(URI.create("/redfish/v1/Chassis/1"), ChassisResource.class);
        if (chassis.getBlade() != null) {
            return Optional.of(getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/Blade"), BladeMemberInfoResource.class));
        }
        return Optional.empty();

    }

    /**
     * getNodesResource
     * url:/redfish/v1/Chassis/Blade/:bladeId/Node or /redfish/v1/Chassis/1/Blade/:bladeId/Node
     *
     * @param bladeId the blade id
     * @return a {@link MembersListResource}
     * @throws ResourceRequestException resource request exception
     */
    public MembersListResource getNodeMemberListResource(int bladeId) throws ResourceRequestException {

        // The blade id is formatted with %s, so blade 3 yields /redfish/v1/Chassis/Blade/3/Node on
        // the CMM6 layout and /redfish/v1/Chassis/1/Blade/3/Node otherwise.
        String url = String.format(isCMM6() ? "/redfish/v1/Chassis/Blade/%s/Node" : "/redfish/v1/Chassis/1/Blade/%s/Node", bladeId);
        logger.debug("node url: {}", url);
        return getWebClient().doGet(URI.create(url), MembersListResource.class);
    }

    /**
     * getNodeStatusResource
     * url:/redfish/v1/Systems/Blade/:bladeId/Node/:nodeId/Status or
     * /redfish/v1/Chassis/1/Blade/:bladeId/Node/:nodeId/Status
     *
     * @param bladeId the blade id
     * @param nodeId  the node id
     * @return a {@link NodeStatusResource}
     * @throws ResourceRequestException resource request exception
     */
    public NodeStatusResource getNodeStatusResource(int bladeId, int nodeId) throws ResourceRequestException {
        // On the CMM6 layout, node status lives under Systems rather than Chassis. doPatch builds
        // this same URL, so the two must change together.
        String url =  String.format(isCMM6() ? "/redfish/v1/Systems/Blade/%s/Node/%s/Status" : "/redfish/v1/Chassis/1/Blade/%s/Node/%s/Status", bladeId, nodeId);
        logger.debug("node status url: {}", url);
        return getWebClient().doGet(URI.create(url), NodeStatusResource.class);
    }

    /**
     * getBladeInfos
     *
     * @return a list of {@link BladeInfo}, one per resolvable blade
     * @throws ResourceRequestException resource request exception
     */
    public List<BladeInfo> getBladeInfos() throws ResourceRequestException {
        // Two cases return an immutable empty list: there is no blade collection at all, or the
        // collection's Blades property is unassigned.
        Optional<BladeMemberInfoResource> membersOpt = getBladesMemberListResource();
        if (!membersOpt.isPresent()) {
            return Collections.emptyList();
        }
        BladeMemberInfoResource members = membersOpt.get();
        if (!members.getBlades().isAssigned()) {
            return Collections.emptyList();
        }
        logger.debug("blade resource size: {}", members.getBlades().get().size());
        // Each blade link goes through convertToBladeInfo, which returns null when the id cannot
        // be resolved or the detail request fails. Those blades are filtered out, so the result
        // can be shorter than the logged size.
        return members.getBlades().get().stream()
                .map(bladeObject -> convertToBladeInfo(bladeObject.getODataId())).filter(Objects::nonNull).collect(
                        Collectors.toList());

    }

    /**
     * setNodeUID
     *
     * @param bladeId  the blade id
     * @param nodeId   the node id
     * @param uidFlage true to turn the UID on, false to turn it off
     * @throws ResourceRequestException resource request exception
     */
    public void setNodeUID(int bladeId, int nodeId, boolean uidFlage) throws ResourceRequestException {
        // true sends a PATCH with UID.ON to the node's Status URL, and false sends one with
        // UID.OFF.
        if (uidFlage) {
            setUIDOn(bladeId, nodeId);
        } else {
            setUIDOff(bladeId, nodeId);
        }
    }


    /**
     * get the whole detail of Blades
     *
     * @param bladeId the blade id
     * @return a {@link BladeDetailResource}
     * @throws ResourceRequestException resource request exception
     */
    public BladeDetailResource getBladesDetail(int bladeId) throws ResourceRequestException {
        // The URL is built from the layout's blade collection path, a slash and the blade id.
        // isCMM6 runs again here, so getBladeInfos issues one extra Chassis request per blade.
        String url = StringUtil.apendStrings(
                isCMM6() ? "/redfish/v1/Chassis/Blade" : "/redfish/v1/Chassis/1/Blade",
                "/",
                bladeId);
        logger.debug("node url: {}", url);
        return getWebClient().doGet(URI.create(url), BladeDetailResource.class);
    }

    public Node getNodeNetworkInfo(int bladeId, int nodeId) throws ResourceRequestException {
        // CMM6 nodes are read as an EthernetInterface resource and mapped by getEthNode, which
        // merges in static addresses. The older layout uses the Network resource and getNetNode.
        if (isCMM6()) {
            return getEthNode(getNodeEthNetwork(bladeId, nodeId));
        } else {
            return getNetNode(getNodeNetwork(bladeId, nodeId));
        }
    }

    /**
     * Used only for the older layout; the path always starts at chassis 1.
     */
    private NodeNetworkResource getNodeNetwork(int bladeId, int nodeId) throws ResourceRequestException {
        String url = String.format("/redfish/v1/Chassis/1/Blade/%s/Node/%s/Network", bladeId, nodeId);
        logger.debug("node status url: {}", url);
        return getWebClient().doGet(URI.create(url), NodeNetworkResource.class);
    }

    private EthernetInterfaceResource getNodeEthNetwork(int bladeId, int nodeId) throws ResourceRequestException {
        // The OEM path is tried first. If it fails, the failure is logged at debug level and
        // swallowed, and the Managers path is requested next; if that second request also fails,
        // its exception reaches the caller.
        try {
            String oemNetworkUrl = String.format("/redfish/v1/Oem/Velvera/Blades/%s/Nodes/%s/Managers/1/EthernetInterfaces/1", bladeId, nodeId);
            logger.debug("node status url: {}", oemNetworkUrl);
            return getWebClient().doGet(URI.create(oemNetworkUrl), EthernetInterfaceResource.class);
        } catch (ResourceRequestException e) {
            logger.debug("Failed to retrieve blade network info from the OEM." +
                    " It might be due to the Blade FW version being too outdated.");
        }

        String url = String.format("/redfish/v1/Managers/Blade/%s/Node/%s/EthernetInterface/1", bladeId, nodeId);
        logger.debug("node status url: {}", url);
        return getWebClient().doGet(URI.create(url), EthernetInterfaceResource.class);
    }

    private void setUIDOn(int bladeId, int nodeId) throws ResourceRequestException {
        doPatch(bladeId, nodeId, UID.ON);
    }

    private void setUIDOff(int bladeId, int nodeId) throws ResourceRequestException {

        doPatch(bladeId, nodeId, UID.OFF);
    }

    /**
     * Sends a ChangeNodeUIDRequest carrying only the uid to the same Status URL that
     * getNodeStatusResource reads. Nothing from the call is returned to the caller.
     */
    private void doPatch(int bladeId, int nodeId, UID uid) throws ResourceRequestException {
        String url = String.format(isCMM6() ? "/redfish/v1/Systems/Blade/%s/Node/%s/Status" : "/redfish/v1/Chassis/1/Blade/%s/Node/%s/Status", bladeId, nodeId);
        logger.debug("patch url: {}", url);
        ChangeNodeUIDRequest request = new ChangeNodeUIDRequest();
        request.setUid(uid);
        getWebClient().doPatch(URI.create(url), request);
    }

    /**
     * Returns null instead of throwing, so one bad blade does not fail the whole list in
     * getBladeInfos. Name and location are copied only when assigned, and state only when present;
     * otherwise the BladeInfo defaults stay.
     */
    private BladeInfo convertToBladeInfo(URI bladeURI) {
        Integer bladeId = getBladeId(bladeURI);
        if (bladeId == null) {
            logger.error("Failed to resovle blade ID with ODataID : {}, root : {}", bladeURI, getRootService());
            return null;
        }
        BladeDetailResource bladeDetail = fetchBladeDetail(bladeId, bladeURI);
        if (bladeDetail == null) {
            return null;
        }
        BladeInfo info = new BladeInfo();
        info.setId(bladeId);
        if (bladeDetail.getName().isAssigned()) {
            info.setName(bladeDetail.getName().get());
        }
        if (bladeDetail.getLocation().isAssigned()) {
            info.setLocation(bladeDetail.getLocation().get());
        }
        if (bladeDetail.getState() != null) {
            info.setState(CmmBladeState.parse(bladeDetail.getState().getValue()));
        }

        return info;
    }

    /**
     * Turns a ResourceRequestException into a logged null so that the stream in getBladeInfos can
     * skip the blade.
     */
    private BladeDetailResource fetchBladeDetail(int bladeId, URI bladeURI) {
        try {
            return getBladesDetail(bladeId);
        } catch (ResourceRequestException e) {
            logger.error("Failed to fetch blade detail with ODataID : {}, root : {}", bladeURI, getRootService());
            return null;
        }
    }

    /**
     * Unlike getBladeInfos, a failure to read the node collection propagates here. Only members
     * whose id cannot be resolved are dropped.
     */
    public List<Integer> getNodeIds(int bladeId) throws ResourceRequestException {
        MembersListResource members = getNodeMemberListResource(bladeId);

        // The member count is logged before the empty check, and an empty collection returns an
        // immutable empty list.
        logger.debug("node resource size: {}", members.getMembers().size());
        if (members.getMembers().isEmpty()) {
            return Collections.emptyList();
        }

        return members.getMembers()
                .stream()
                .map(this::getNodeId)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

    }

    /**
     * Reads the node's Status resource, after the layout check, and converts it; a request failure
     * propagates.
     */
    public NodeStatus getNodeStatus(int bladeId, int nodeId) throws ResourceRequestException {
        NodeStatusResource nodeStatus = getNodeStatusResource(bladeId, nodeId);
        return convertToNodeStatus(nodeStatus);
    }

    /**
     * Leaves id extraction to RedfishURIUtil.getOdataId and maps an empty result to null, which
     * callers filter out.
     */
    private Integer getBladeId(URI odataId) {
        Optional<Integer> bladeOpt = RedfishURIUtil.getOdataId(odataId.toString());
        return bladeOpt.isPresent() ? bladeOpt.get() : null;
    }

    /**
     * Same as getBladeId, but starts from an ODataId, which is converted to its URI string first.
     */
    private Integer getNodeId(ODataId odataId) {
        Optional<Integer> nodeOpt = RedfishURIUtil.getOdataId(odataId.toUri().toString());
        return nodeOpt.isPresent() ? nodeOpt.get() : null;
    }

    /**
     * Id and name are copied as returned, and location and state are read with get, so both are
     * expected to be present. Every other field becomes null when the resource leaves it out.
     */
    private NodeStatus convertToNodeStatus(NodeStatusResource nodeStatusResource) {
        NodeStatus nodeStatus = new NodeStatus();
        nodeStatus.setId(nodeStatusResource.getId());
        nodeStatus.setName(nodeStatusResource.getName());
        nodeStatus.setLocation(nodeStatusResource.getLocation().get());
        nodeStatus.setState(CmmBladeState.parse(nodeStatusResource.getState().get().getValue()));
        nodeStatus.setBoardModel(nodeStatusResource.getBoardModel().orElse(null));
        nodeStatus.setProductModel(nodeStatusResource.getProductModel().orElse(null));
        nodeStatus.setBladeMaxPower(nodeStatusResource.getBladeMaxPower().orElse(null));
        nodeStatus.setBladeCurrPower(nodeStatusResource.getBladeCurrPower().orElse(null));
        nodeStatus.setPowerStatus(nodeStatusResource.getPowerStatus().orElse(null));
        nodeStatus.setPostCode(nodeStatusResource.getPostCode().orElse(null));
        nodeStatus.setKvmLaunched(nodeStatusResource.getKvmLaunched().orElse(null));
        nodeStatus.setUid(nodeStatusResource.getUid().orElse(null));
        nodeStatus.setErrorStatus(nodeStatusResource.getErrorStatus().orElse(null));
        nodeStatus.setServerName(nodeStatusResource.getServerName().orElse(null));
        nodeStatus.setBladeName(nodeStatusResource.getBladeName().orElse(null));
        nodeStatus.setBmcIp(nodeStatusResource.getBmcIp().orElse(null));
        nodeStatus.setBmcVer(nodeStatusResource.getBmcVer().orElse(null));
        nodeStatus.setBiosVer(nodeStatusResource.getBiosVer().orElse(null));
        nodeStatus.setBiosBuildDate(nodeStatusResource.getBiosBuildDate().orElse(null));
        nodeStatus.setNumberOfCpu(nodeStatusResource.getNumberOfCpu().orElse(null));
        nodeStatus.setCpuId(nodeStatusResource.getCpuId().orElse(null));
        nodeStatus.setCpuSpeed(nodeStatusResource.getCpuSpeed().orElse(null));
        nodeStatus.setNumberOfDimm(nodeStatusResource.getNumberOfDimm().orElse(null));
        nodeStatus.setMemorySize(nodeStatusResource.getMemorySize().orElse(null));
        nodeStatus.setMemorySpeed(nodeStatusResource.getMemorySpeed().orElse(null));
        nodeStatus.setNumberOfNic(nodeStatusResource.getNumberOfNic().orElse(null));
        nodeStatus.setNic1Mac(nodeStatusResource.getNic1Mac().orElse(null));
        nodeStatus.setNic2Mac(nodeStatusResource.getNic2Mac().orElse(null));
        nodeStatus.setPowerFailPolicy(nodeStatusResource.getPowerFailPolicy().orElse(null));
        nodeStatus.setPowerCap(nodeStatusResource.getPowerCap().orElse(null));
        nodeStatus.setAcLostPolicy(nodeStatusResource.getAcLostPolicy().orElse(null));
        return nodeStatus;
    }

    /**
     * Matches only the exact string /redfish/v1/Chassis/Blade, so a member with a trailing slash
     * or any other form does not select the CMM6 layout. The result is not cached: every call
     * makes a new GET.
     */
    private boolean isCMM6() throws ResourceRequestException {
        MembersListResource resources = getWebClient().doGet(URI.create("/redfish/v1/Chassis/"), MembersListResource.class);
        return resources.getMembers().stream().anyMatch(id -> id.toUri().toString().equals("/redfish/v1/Chassis/Blade"));
    }

    /**
     * Entries without an address are dropped from both lists. Unlike getEthNode, order and
     * duplicates are kept as returned.
     */
    private Node getNetNode(NodeNetworkResource nodeNetwork) {
        Node node = new Node();
        node.setMac(nodeNetwork.getMacAddress().orElse(null));
        node.setLocation(nodeNetwork.getLocation().orElse(null));
        List<String> ipv4Addresses =
                nodeNetwork.getIpv4Addresses().orElse(Collections.emptyList()).stream().map(
                                ipv4 -> ipv4.getIpAddress().orElse(null))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
        node.setIpv4Address(ipv4Addresses);

        List<String> ipv6Addresses = nodeNetwork.getIpv6().orElse(Collections.emptyList()).stream()
                .map(ipv6 -> ipv6.getIpv6Addresses().orElse(null))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        node.setIpv6Address(ipv6Addresses);
        return node;
    }

    /**
     * Extracts the network details from a specified node's {@code EthernetInterfaceResource}
     * and maps them to a {@link Node} object.
     *
     * @param nodeNetwork the resource containing network information for a specified node
     * @return the populated {@link Node} object containing structured network details
     */
    private Node getEthNode(EthernetInterfaceResource nodeNetwork) {
        Node node = new Node();

        // The MAC is stored in its toString form, or as null when absent.
        MacAddress mac = nodeNetwork.getMacAddress().orElse(null);
        node.setMac(mac != null ? mac.toString() : null);

        List<String> ipv4Addresses =
                nodeNetwork.getIpV4Addresses().orElse(Collections.emptyList()).stream()
                        .map(IpV4AddressObject::getAddress).filter(Objects::nonNull)
                        .collect(Collectors.toList());

        List<String> ipv4StaticAddresses =
                nodeNetwork.getIpV4StaticAddresses().orElse(Collections.emptyList()).stream()
                        .map(IpV4AddressObject::getAddress).filter(Objects::nonNull)
                        .collect(Collectors.toList());

        // The two IPv4 lists are merged through flattenLists, so an address found in both appears
        // once.
        node.setIpv4Address(flattenLists(ipv4Addresses, ipv4StaticAddresses));

        List<String> ipv6Addresses =
                nodeNetwork.getIpV6Addresses().orElse(Collections.emptyList()).stream()
                        .map(IpV6AddressObject::getAddress).filter(Objects::nonNull)
                        .collect(Collectors.toList());

        // Only the static IPv6 entries drop the unused "::" address; the other list keeps it. For
        // example, addresses [fe80::1] and static [::, fe80::1] become a single fe80::1 after
        // merging.
        List<String> ipv6StaticAddresses =
                nodeNetwork.getIpV6StaticAddresses().orElse(Collections.emptyList()).stream()
                        .map(IpV6AddressObject::getAddress).filter(Objects::nonNull)
                        .filter(address -> !Objects.equals(address, EMPTY_IPV6_ADDRESS_STRING))
                        .collect(Collectors.toList());

        node.setIpv6Address(flattenLists(ipv6Addresses, ipv6StaticAddresses));
        return node;
    }

    /**
     * Builds the union of both lists through a set, so duplicates are removed and order is not
     * guaranteed. For example, [a, b] and [b] give two elements in any order.
     */
    private static List<String> flattenLists(List<String> list1, List<String> list2) {
        Set<String> flattenSet = Stream.of(list1, list2)
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
        return new ArrayList<>(flattenSet);
    }
}
