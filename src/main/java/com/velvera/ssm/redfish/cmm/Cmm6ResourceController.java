/*
 * Builds blade lists, blade summaries, node IDs and switch statuses, and drives node UID LEDs, for
 * a chassis manager whose Redfish tree groups blades under /redfish/v1/Chassis/Blade with a Node
 * collection per blade. Blade lookups read the blade member resource, resolve each member's
 * numeric ID with RedfishURIUtil, then fetch that blade's detail resource; getBlades also reads
 * node IDs and node network data. A blade that fails to resolve is logged and left out instead of
 * failing the whole list. Fetches go through inherited helpers.
 */
package com.velvera.ssm.redfish.cmm;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cmm6ResourceController extends AbstractCmmResourceController<Cmm6ResourceController> implements CmmResourceController {
    private static final Logger LOGGER = LoggerFactory.getLogger(Cmm6ResourceController.class);

    /**
     * Get all blade information
     *
     * @return all blade information
     */
    @Override
    public List<Blade> getBlades() throws ResourceRequestException {
        // An absent member resource means no blades and is not an error.
        Optional<BladeMemberInfoResource> bladesMemberResourceOpt = getBladesMemberListResource("/redfish/v1/Chassis/Blade");

        if (bladesMemberResourceOpt.isEmpty()) {
            return Collections.emptyList();
        }

        List<Blade> blades = new ArrayList<>();

        Ref<List<BladeObject>> bladesObj = bladesMemberResourceOpt.get().getBlades();
        // An unassigned blade list also gives an empty result.
        if (bladesObj.isAssigned()) {
            for (BladeObject bladeObj : bladesObj.get()) {
                Integer bladeId = getBladeId(bladeObj.getODataId());
                // Members whose URI yields no numeric ID are logged and skipped.
                if (bladeId == null) {
                    LOGGER.error("Failed to resovle blade ID with ODataID : {}, root : {}",
                            bladeObj.getODataId(), this.getRootService());
                    continue;
                }

                Optional<Blade> blade = getBlade(bladeObj, bladeId);
                blade.ifPresent(blades::add);
            }
        }

        return blades;
    }

    private Optional<Blade> getBlade(BladeObject bladeObj, Integer bladeId) {
        try {
            // The detail path is built from the collection path, a slash and the blade ID.
            BladeDetailResource bladeDetail = getBladesDetail(StringUtil.apendStrings(
                    "/redfish/v1/Chassis/Blade", "/", bladeId));

            List<Integer> nodeIds = getNodeIds(bladeId);

            // Two URI templates with blade and node placeholders are passed to the inherited node
            // network lookup.
            List<Node> nodesNetworksList = this.getNodeNetworksList(bladeId, nodeIds,
                    "/redfish/v1/Oem/Velvera/Blades/%s/Nodes/%s/Managers/1/EthernetInterfaces/1",
                    "/redfish/v1/Managers/Blade/%s/Node/%s/EthernetInterface/1");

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
                    bladeId, this.getRootService(), bladeObj.getName(), bladeObj.getLocation());
        }
        return Optional.empty();
    }

    /**
     * Only ABSENT maps to ABSENT; any other value, null included, counts as PRESENT.
     */
    private static CmmBladeState getCmmBladeState(BladeState bladeState) {
        return bladeState == BladeState.ABSENT ?
                CmmBladeState.ABSENT : CmmBladeState.PRESENT;
    }

    /**
     * Get blades information
     *
     * @return blades information
     */
    @Override
    public List<BladeInfo> getBladeInfos() throws ResourceRequestException {
        Optional<BladeMemberInfoResource> membersOpt = getBladesMemberListResource("/redfish/v1/Chassis/Blade");
        if (membersOpt.isEmpty()) {
            return Collections.emptyList();
        }

        BladeMemberInfoResource members = membersOpt.get();
        if (!members.getBlades().isAssigned()) {
            return Collections.emptyList();
        }

        LOGGER.debug("blade resource size: {}", members.getBlades().get().size());
        // convertToBladeInfo returns null for blades it cannot resolve, and the filter removes
        // them.
        return members.getBlades().get().stream()
                .map(bladeObject -> convertToBladeInfo(bladeObject.getODataId()))
                .filter(Objects::nonNull)
                .toList();
    }

    /**
     * Set UID for node
     *
     * @param bladeId   blade ID
     * @param nodeId    node ID
     * @param uidFlage  UID flag
     */
    @Override
    public void setNodeUID(int bladeId, int nodeId, boolean uidFlage) throws ResourceRequestException {
        if (uidFlage) {
            setUIDOn(bladeId, nodeId);
        } else {
            setUIDOff(bladeId, nodeId);
        }
    }

    /**
     * Get node IDs
     *
     * @param bladeId blade ID
     * @return node IDs
     */
    @Override
    public List<Integer> getNodeIds(int bladeId) throws ResourceRequestException {
        // Node IDs keep the collection's order, and members without a numeric ID are dropped. A
        // fetch failure here propagates to the caller.
        MembersListResource members = getMembersListResource(String.format("/redfish/v1/Chassis/Blade/%s/Node", bladeId));
        LOGGER.debug("node resource size: {}", members.getMembers().size());
        if (members.getMembers().isEmpty()) {
            return Collections.emptyList();
        }

        return members.getMembers().stream()
                .map(this::getNodeId)
                .filter(Objects::nonNull)
                .toList();
    }

    @Override
    public List<CmmSwitchStatus> getSwitches() throws ResourceRequestException {
        // Switch members are read from whichever collection getSwitchMembersListResource picks,
        // and each is converted by setCmmSwitch in order.
        MembersListResource switchMembersListResource = getSwitchMembersListResource();
        List<ODataId> switchMembers = switchMembersListResource.getMembers();
        LOGGER.debug("switch size={}", switchMembers.size());

        List<CmmSwitchStatus> statuses = new ArrayList<>();
        for (ODataId id : switchMembers) {
            statuses.add(this.setCmmSwitch(id));
        }
        return statuses;
    }

    private void setUIDOn(int bladeId, int nodeId) throws ResourceRequestException {
        // The UID LED is driven through the node's Status resource, e.g. blade 1 node 2 uses
        // /redfish/v1/Systems/Blade/1/Node/2/Status.
        this.turnOnOffUIDLed(UID.ON, String.format(
                "/redfish/v1/Systems/Blade/%s/Node/%s/Status", bladeId, nodeId));
    }

    private void setUIDOff(int bladeId, int nodeId) throws ResourceRequestException {
        this.turnOnOffUIDLed(UID.OFF, String.format(
                "/redfish/v1/Systems/Blade/%s/Node/%s/Status", bladeId, nodeId));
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
        if (bladeId == null) {
            LOGGER.error("Failed to resovle blade ID with ODataID : {}, root : {}", bladeURI, this.getRootService());
            return null;
        }

        // null means the detail fetch failed and was already logged.
        BladeDetailResource bladeDetail = fetchBladeDetail(bladeId, bladeURI);
        if (bladeDetail == null) {
            return null;
        }

        BladeInfo info = new BladeInfo();
        info.setId(bladeId);
        if (bladeDetail.getName().isAssigned()) {
            info.setName(bladeDetail.getName().get());
        }
        bladeDetail.getName().ifAssigned(info::setName);
        bladeDetail.getLocation().ifAssigned(info::setLocation);
        // The state is parsed from its value only when present. Otherwise the BladeInfo state
        // stays unset, whereas getBlades reports PRESENT.
        if (bladeDetail.getState() != null ) {
            info.setState(CmmBladeState.parse(bladeDetail.getState().getValue()));
        }
        return info;
    }

    private BladeDetailResource fetchBladeDetail(int bladeId, URI bladeURI) {
        try {
            // Only ResourceRequestException is turned into null; other runtime exceptions
            // propagate through getBladeInfos.
            return getBladesDetail(StringUtil.apendStrings("/redfish/v1/Chassis/Blade", "/", bladeId));
        } catch (ResourceRequestException e) {
            LOGGER.error("Failed to fetch blade detail with ODataID : {}, root : {}", bladeURI, this.getRootService());
            return null;
        }
    }

    private MembersListResource getSwitchMembersListResource() throws ResourceRequestException {
        MembersListResource resources = getMembersListResource("/redfish/v1/Systems/");
        // Exact string comparison: the Systems switch collection is used only when it is listed as
        // exactly /redfish/v1/Systems/Switch; otherwise the chassis-level collection is read.
        if (resources.getMembers().stream().anyMatch(id -> id.toUri().toString().equals("/redfish/v1/Systems/Switch"))) {
            return getMembersListResource("/redfish/v1/Systems/Switch");
        } else {
            return getMembersListResource("/redfish/v1/Chassis/1/Switch");
        }
    }


}
