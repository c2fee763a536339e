/*
 * Reads blade, node, network and switch data from a CMM whose Redfish tree puts blades under
 * Chassis/1/Blade and nodes under Blade/{id}/Node. getBlades and getBladeInfos both start from the
 * Chassis/1 resource and return an empty list when it has no Blade link. They then resolve each
 * blade member's numeric ID from its OData URI and fetch that blade's detail resource. getBlades
 * also gathers node IDs and per-node network addresses, while getBladeInfos keeps only name,
 * location and state. A failure on one blade or node is logged and that entry is dropped, so the
 * rest of the call still completes.
 */
package com.velvera.ssm.redfish.cmm;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.bmc.cmm.blades.data.Blade;
import com.velvera.ssm.bmc.cmm.blades.data.BladeInfo;
import com.velvera.ssm.bmc.cmm.blades.data.CmmBladeState;
import com.velvera.ssm.bmc.cmm.blades.data.Node;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.redfish.chassis.cmmswitch.CmmSwitchStatus;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.utils.RedfishURIUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LegacyCmmResourceController extends AbstractCmmResourceController<LegacyCmmResourceController> implements CmmResourceController {
    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyCmmResourceController.class);

    @Override
    public List<Blade> getBlades() throws ResourceRequestException {
        // Empty when Chassis/1 has no Blade link; this is the normal no-blades case, not an error.
        Optional<BladeMemberInfoResource> bladesMemberResourceOpt = getBladesMemberListResource();
        if(bladesMemberResourceOpt.isEmpty()) {
            return Collections.emptyList();
        }
        List<Blade> blades = new ArrayList<>();
        Ref<List<BladeObject>> bladesObj = bladesMemberResourceOpt.get().getBlades();
        // An unassigned Blades property yields an empty list instead of an exception.
        if(bladesObj.isAssigned()) {
            for(BladeObject bladeObj : bladesObj.get()) {
                Integer bladeId = getBladeId(bladeObj.getODataId());
                // A member whose URI yields no numeric ID is logged and skipped, so the result can
                // hold fewer blades than there are members.
                if(bladeId == null) {
                    LOGGER.error("Failed to resovle blade ID with ODataID : {}, root : {}", bladeObj.getODataId(), getRootService());
                    continue;
                }
                Optional<Blade> blade = getBlade(bladeObj, bladeId);
                blade.ifPresent(blades::add);
            }
        }
        return blades;
    }

    /**
     * Any exception, not only a request failure, becomes an empty result, so one bad blade does
     * not abort getBlades. The detail path is rebuilt from the numeric ID rather than taken from
     * the member's URI; for example, ID 3 gives /redfish/v1/Chassis/1/Blade/3.
     */
    private Optional<Blade> getBlade(BladeObject bladeObj, Integer bladeId) {
        try {
            BladeDetailResource bladeDetail = getBladesDetail(StringUtil.apendStrings("/redfish/v1/Chassis/1/Blade", "/", bladeId));
            List<Integer> nodeIds = getNodeIds(bladeId);
            List<com.velvera.ssm.bmc.cmm.blades.data.Node> nodesNetworksList = getLegacyNodeNetworksList(bladeId, nodeIds);
            // A missing location or model stays null, while a missing name becomes an empty
            // string.
            String location = bladeDetail.getLocation().orElse(null);
            String model = bladeDetail.getBoardModel().orElse(null);
            String name = bladeDetail.getName().orElse("");
            Blade blade = new Blade();
            blade.setId(bladeId);
            blade.setName(name);
            blade.setLocation(location);
            blade.setModel(model);
            blade.setNodes(nodesNetworksList);
            blade.setState(getCmmBladeState(bladeDetail.getState()));
            return Optional.of(blade);
        } catch (Exception ex) {
            LOGGER.error("Failed to resovle blade ID with ODataID : {}, root : {}, blade name : {}, blade location : {}",
                    bladeId, getRootService(), bladeObj.getName(), bladeObj.getLocation());
            return Optional.empty();
        }
    }

    /**
     * Only an explicit ABSENT maps to ABSENT; any other state, including null, is reported as
     * PRESENT.
     */
    private static CmmBladeState getCmmBladeState(BladeState bladeState) {
        return bladeState == BladeState.ABSENT ? CmmBladeState.ABSENT :  CmmBladeState.PRESENT;
    }

    @Override
    public List<BladeInfo> getBladeInfos() throws ResourceRequestException {
        Optional<BladeMemberInfoResource> membersOpt = getBladesMemberListResource();
        if(membersOpt.isEmpty()) {
            return Collections.emptyList();
        }
        BladeMemberInfoResource members = membersOpt.get();
        if(!members.getBlades().isAssigned()) {
            return Collections.emptyList();
        }

        LOGGER.debug("blade resource size: {}", members.getBlades().get().size());
        // Blades whose ID or detail cannot be resolved come back as null from convertToBladeInfo
        // and are filtered out; Stream.toList makes the returned list unmodifiable.
        return members.getBlades().get().stream()
                .map(bladeObject -> convertToBladeInfo(bladeObject.getODataId()))
                .filter(Objects::nonNull).toList();
    }

    @Override
    public void setNodeUID(int bladeId, int nodeId, boolean uidFlage) throws ResourceRequestException {
        if(uidFlage) {
            setUIDOn(bladeId, nodeId);
        } else {
            setUIDOff(bladeId, nodeId);
        }
    }

    @Override
    public List<Integer> getNodeIds(int bladeId) throws ResourceRequestException {
        // Members whose URI yields no ID are dropped, so every returned ID can be used directly in
        // node status and network paths.
        MembersListResource members = getMembersListResource(String.format("/redfish/v1/Chassis/1/Blade/%s/Node", bladeId));
        LOGGER.debug("node resource size: {}", members.getMembers().size());
        if(members.getMembers().isEmpty()) {
            return Collections.emptyList();
        }
        return members.getMembers().stream().map(this::getNodeId).filter(Objects::nonNull).toList();
    }

    @Override
    public List<CmmSwitchStatus> getSwitches() throws ResourceRequestException {
        MembersListResource switchMembersListResource = getSwitchMembersListResource();
        List<ODataId> switchMembers = switchMembersListResource.getMembers();
        LOGGER.debug("switch size={}", switchMembers.size());
        List<CmmSwitchStatus> statuses  = new ArrayList<>();
        for (ODataId id : switchMembers) {
            // Exactly one status is added per switch member, in member order.
            statuses.add(setCmmSwitch(id));
        }
        return statuses;
    }

    /**
     * The on and off paths both target the node's Status resource; only the UID value passed to
     * turnOnOffUIDLed differs.
     */
    private void setUIDOn(int bladeId, int nodeId) throws ResourceRequestException {
        turnOnOffUIDLed(UID.ON, String.format("/redfish/v1/Chassis/1/Blade/%s/Node/%s/Status", bladeId, nodeId));
    }

    private void setUIDOff(int bladeId, int nodeId) throws ResourceRequestException {
        turnOnOffUIDLed(UID.OFF, String.format("/redfish/v1/Chassis/1/Blade/%s/Node/%s/Status", bladeId, nodeId));
    }

    private static Integer getBladeId(URI odataId) {
        Optional<Integer> bladeOpt = RedfishURIUtil.getOdataId(odataId.toString());
        return bladeOpt.orElse(null);
    }

    private Integer getNodeId(ODataId odataId) {
        Optional<Integer> nodeOpt = RedfishURIUtil.getOdataId(odataId.toUri().toString());
        return nodeOpt.orElse(null);
    }

    private BladeInfo convertToBladeInfo(URI bladeURI) {
        Integer bladeId = getBladeId(bladeURI);
        if(bladeId == null) {
            LOGGER.error("Failed to resovle blade ID with ODataID : {}, root : {}", bladeURI, getRootService());
            return null;
        }

        BladeDetailResource bladeDetail = fetchBladeDetail(bladeId, bladeURI);
        if(bladeDetail == null) {
            return null;
        }

        BladeInfo info = new BladeInfo();
        info.setId(bladeId);
        if(bladeDetail.getName().isAssigned()) {
            info.setName(bladeDetail.getName().get());
        }
        bladeDetail.getName().ifAssigned(info::setName);
        bladeDetail.getLocation().ifAssigned(info::setLocation);
        // The state is parsed from its raw value with CmmBladeState.parse, whereas getBlades
        // collapses it to ABSENT or PRESENT, so the two calls use different mappings.
        if(bladeDetail.getState() != null) {
            info.setState(CmmBladeState.parse(bladeDetail.getState().getValue()));
        }
        return info;
    }

    /**
     * Only ResourceRequestException is turned into null; any other exception propagates out of
     * getBladeInfos.
     */
    private BladeDetailResource fetchBladeDetail(int bladeId, URI bladeURI) {
        try {
            return getBladesDetail(StringUtil.apendStrings("/redfish/v1/Chassis/1/Blade", "/", bladeId));
        } catch (ResourceRequestException e) {
            LOGGER.error("Failed to fetch blade detail with ODataID : {}, root : {}", bladeURI, getRootService());
            return null;
        }
    }

    private MembersListResource getSwitchMembersListResource() throws ResourceRequestException {
        MembersListResource resources = getMembersListResource("/redfish/v1/Systems/");
        // If the Systems collection lists exactly /redfish/v1/Systems/Switch, that collection is
        // used; otherwise switches are read from Chassis/1/Switch. Either way the method makes two
        // GET requests.
        if (resources.getMembers().stream().anyMatch(id -> id.toUri().toString().equals("/redfish/v1/Systems/Switch"))) {
            return getMembersListResource("/redfish/v1/Systems/Switch");
        } else {
            return getMembersListResource("/redfish/v1/Chassis/1/Switch");
        }
    }

    private Optional<BladeMemberInfoResource> getBladesMemberListResource() throws ResourceRequestException {
        ChassisResource chassis = getWebClient().doGet(URI.create("/redfish/v1/Chassis/1"), ChassisResource.class);
        if(chassis.getBlade() != null) {
            return getBladesMemberListResource("/redfish/v1/Chassis/1/Blade");
        }
        return Optional.empty();
    }

    private List<Node> getLegacyNodeNetworksList(int bladeId, List<Integer> nodeIds) throws ResourceRequestException {
        List<Node> networkList = new ArrayList<>();
        // A failing node is logged and left out, so the list may be shorter than nodeIds, and node
        // failures never propagate to the caller.
        for (Integer nodeId : nodeIds) {
            try {
                networkList.add(getNodeNetworkInfo(bladeId, nodeId));
            } catch (Exception ex) {
                LOGGER.error("Failed to resovle blade ID with ODataID : {}, root : {}, blade node ID : {}", bladeId, getRootService(), nodeId);
            }
        }

        return networkList;
    }

    private Node getNodeNetworkInfo(int bladeId, int nodeId) throws ResourceRequestException {
        return getNetNode(getNodeNetwork(bladeId, nodeId), nodeId);
    }

    /**
     * Unassigned MAC stays null, unassigned address lists become empty, and address entries
     * without a value are dropped.
     */
    private Node getNetNode(NodeNetworkResource nodeNetwork, Integer nodeId) {
        Node node = new Node();
        node.setNodeId(nodeId);
        node.setMac(nodeNetwork.getMacAddress().orElse(null));
        List<String> ipv4Addresses = nodeNetwork.getIpv4Addresses().orElse(Collections.emptyList()).stream().map(ipv4 -> ipv4.getIpAddress().orElse(null)).filter(Objects::nonNull).collect(Collectors.toList());
        node.setIpv4Address(ipv4Addresses);

        List<String> ipv6Addresses = nodeNetwork.getIpv6().orElse(Collections.emptyList()).stream().map(ipv6 -> ipv6.getIpv6Addresses().orElse(null)).filter(Objects::nonNull).collect(Collectors.toList());
        node.setIpv6Address(ipv6Addresses);

        return node;
    }

    private NodeNetworkResource getNodeNetwork(int bladeId, int nodeId) throws ResourceRequestException {
        String url = String.format("/redfish/v1/Chassis/1/Blade/%s/Node/%s/Network", bladeId, nodeId);
        LOGGER.debug("node status url: {}", url);
        return getWebClient().doGet(URI.create(url), NodeNetworkResource.class);
    }
}
