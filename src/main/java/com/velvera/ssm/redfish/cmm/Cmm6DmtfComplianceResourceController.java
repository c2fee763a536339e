/*
 * Builds blade and blade-info lists for a chassis manager whose Redfish tree lists each node as a
 * flat Chassis member named Blade_<blade>_Node_<node>. It also drives node indicator LEDs and
 * reads switch statuses through inherited helpers. Every blade lookup first fetches the Chassis
 * collection and keeps only members that match the blade/node pattern, then parses blade IDs and,
 * per blade, node IDs from those URIs. Nodes of a blade are tried in ascending order, and the
 * first node whose resources resolve supplies the blade's data. The class holds only constants, so
 * each public call re-reads the collection.
 */
package com.velvera.ssm.redfish.cmm;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.ComputerSystemResource;
import com.intel.podm.common.types.IndicatorLed;
import com.velvera.ssm.bmc.cmm.blades.data.Blade;
import com.velvera.ssm.bmc.cmm.blades.data.BladeInfo;
import com.velvera.ssm.bmc.cmm.blades.data.CmmBladeState;
import com.velvera.ssm.redfish.chassis.cmmswitch.CmmSwitchStatus;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cmm6DmtfComplianceResourceController extends AbstractCmmResourceController<Cmm6DmtfComplianceResourceController> implements CmmResourceController {
    private static final String ONE_OR_MORE_WHITESPACE = "\\s+";
    private static final Logger LOGGER = LoggerFactory.getLogger(Cmm6DmtfComplianceResourceController.class);

    /**
     * The blade ID may have one or more digits but the node ID has exactly one. Used with
     * matches(), the whole string must fit, so a URI ending in Node_12 or with a trailing slash is
     * rejected; getBladeId uses find() instead.
     */
    private static final String BLADE_NODE_PATTERN = ".*Blade_(\\d+)_Node_(\\d)";
    /**
     * Filled with a blade ID by getNodeRegex. The literal _Node_ right after the ID keeps blade 1
     * from matching Blade_11 URIs.
     */
    private static final String NODE_PATTERN = ".*Blade_%s_Node_(\\d)";
    private static final Pattern BLADE_NODE_REGEX = Pattern.compile(BLADE_NODE_PATTERN);
    private static final String INVALID_BLADE_ID_MESSAGE = "Invalid blade ID or blade members is empty or null.";
    private static final String NO_NODE_IDS_FOUND_MESSAGE = "No node IDs found for blade ID: {}";
    private static final String FAILED_TO_RESOLVE_NODE_ID_MESSAGE = "Failed to resolve node ID: {}";
    private static final String FAILED_TO_RESOLVE_ANY_NODE_MESSAGE = "Failed to resolve any node for blade ID: {} (nodeIds: {})";
    private static final String FAILED_TO_RESOLVE_BLADE_ID_WITH_MEMBERS_MESSAGE = "Failed to resolve blade ID: {} with members: {}";

    @Override
    public List<Blade> getBlades() throws ResourceRequestException {
        // Blades that fail to resolve are logged inside getBlade and left out, so the list can be
        // shorter than the number of blade IDs found.
        List<Blade> blades = new ArrayList<>();

        // One fetch of the Chassis collection serves both blade ID extraction and every per-blade
        // node lookup in this call.
        List<ODataId> bladeMembers = getBladeMembers();
        for (Integer bladeId: getAllBladeIds(bladeMembers)) {
            Optional<Blade> blade = getBlade(bladeMembers, bladeId);
            blade.ifPresent(blades::add);
        }

        return blades;
    }

    @Override
    public List<BladeInfo> getBladeInfos() throws ResourceRequestException {
        // Same flow as getBlades, but each entry is built by getBladeInfo, which reads only the
        // Systems resource.
        List<BladeInfo> bladeInfos = new ArrayList<>();

        List<ODataId> bladeMembers = getBladeMembers();
        for (Integer bladeId : getAllBladeIds(bladeMembers)) {
            Optional<BladeInfo> bladeInfo = getBladeInfo(bladeMembers, bladeId);
            bladeInfo.ifPresent(bladeInfos::add);
        }

        return bladeInfos;
    }

    @Override
    public void setNodeUID(int bladeId, int nodeId, boolean uidFlage) throws ResourceRequestException {
        // true sets the node's indicator LED to LIT on its Systems resource; false sets it to OFF.
        if (uidFlage) {
            setUIDOn(bladeId, nodeId);
        } else {
            setUIDOff(bladeId, nodeId);
        }
    }

    @Override
    public List<Integer> getNodeIds(int bladeId) throws ResourceRequestException {
        // Re-reads the Chassis collection and returns that blade's distinct node IDs in ascending
        // order, or an empty list when none match.
        List<ODataId> bladeNodes = getBladeMembers();
        return getNodeIds(bladeId, bladeNodes);
    }

    @Override
    public List<CmmSwitchStatus> getSwitches() throws ResourceRequestException {

        // Each member of the OEM switch collection becomes a status through the inherited
        // setCmmSwitch, in collection order. Nothing here catches its errors.
        MembersListResource members = getMembersListResource("/redfish/v1/Oem/Supermicro/Switch");
        List<ODataId> list = members.getMembers();
        LOGGER.debug("switch size={}", list.size());

        List<CmmSwitchStatus> statuses = new ArrayList<>();
        for (ODataId id : list) {
            statuses.add(this.setCmmSwitch(id));
        }
        return statuses;
    }


    /**
     * Get blade node locations
     *
     * @return blade node locations
     */
    public List<String> getBladeNodeLocations()
            throws ResourceRequestException {
        List<ODataId> members = getBladeMembers();

        // Null members are skipped before toUri is called. For example,
        // /redfish/v1/Chassis/Blade_3_Node_1 yields Blade_3_Node_1, and the final filter re-checks
        // that the segment names a node.
        return members.stream()
                .filter(Objects::nonNull)
                .map(ODataId::toUri)
                .map(URI::toString)
                .map(Cmm6DmtfComplianceResourceController::extractLastSegment)
                .filter(location -> BLADE_NODE_REGEX.matcher(location).matches())
                .toList();
    }

    /**
     * Extracts the last segment from a given OData ID (URI string).
     *
     * Rules:
     *   If the string ends with '/', ignore it.
     *   Find the index of the last '/'.
     *   If '/' is found, return the substring after it.
     *   If no '/' found, return the original string.
     *
     * @param odataId The OData ID string.
     * @return The last segment of the OData ID.
     */
    private static String extractLastSegment(String odataId) {
        // Only one trailing slash is removed. For example, a/b// becomes a/b/, whose last slash
        // leaves an empty segment.
        String cleaned = odataId.endsWith("/") ? odataId.substring(0, odataId.length() - 1) : odataId;
        int lastSlashIndex = cleaned.lastIndexOf('/');
        if (lastSlashIndex == -1) {
            return cleaned;
        }
        return cleaned.substring(lastSlashIndex + 1);
    }

    private Optional<Blade> getBlade(List<ODataId> bladeMembers, Integer bladeId) {
        // A null ID or an empty member list is logged and gives no blade.
        if (bladeId == null || bladeMembers == null || bladeMembers.isEmpty()) {
            LOGGER.warn(INVALID_BLADE_ID_MESSAGE);
            return Optional.empty();
        }

        try {
            // An empty node ID result is logged and gives no blade.
            List<Integer> nodeIds = getNodeIds(bladeId, bladeMembers);
            if (nodeIds.isEmpty()) {
                LOGGER.warn(NO_NODE_IDS_FOUND_MESSAGE, bladeId);
                return Optional.empty();
            }

            // One Blade object is reused across node attempts. Each attempt overwrites id,
            // location, name and nodes, but model is written only when the chassis reports one.
            Blade blade = new Blade();

            // Use the first node that resolves successfully
            for (Integer nodeId : nodeIds) {
                try {
                    // Both resources use the same Blade_<b>_Node_<n> segment. For example, blade 2
                    // node 1 gives /redfish/v1/Systems/Blade_2_Node_1 and
                    // /redfish/v1/Chassis/Blade_2_Node_1.
                    String systemUri = String.format("/redfish/v1/Systems/Blade_%s_Node_%s", bladeId, nodeId);
                    String chassisUri = String.format("/redfish/v1/Chassis/Blade_%s_Node_%s", bladeId, nodeId);

                    ComputerSystemResource computerSys = getComputerSystemResources(systemUri);
                    ChassisResource chassis = getChassisResources(chassisUri);
                    String description = computerSys.getDescription();

                    blade.setId(bladeId);
                    blade.setLocation(parseLocation(description));
                    blade.setName(parseName(description));

                    chassis.getModel().ifAssigned(blade::setModel);

                    // The node list covers every node ID of the blade, not just the one that
                    // resolved. It is built from a Manager Ethernet interface template with
                    // placeholders for the blade and node IDs.
                    blade.setNodes(getNodeNetworksList(
                            bladeId,
                            nodeIds,
                            "/redfish/v1/Managers/Blade_%s_Node_%s/EthernetInterfaces/1"
                    ));

                    blade.setState(CmmBladeState.PRESENT);

                    return Optional.of(blade);
                } catch (Exception ex) {
                    LOGGER.warn(FAILED_TO_RESOLVE_NODE_ID_MESSAGE, nodeId, ex);
                }
            }

            // Reached only when every node of the blade failed.
            LOGGER.error(FAILED_TO_RESOLVE_ANY_NODE_MESSAGE, bladeId, nodeIds);
        } catch (Exception ex) {
            LOGGER.error(FAILED_TO_RESOLVE_BLADE_ID_WITH_MEMBERS_MESSAGE,
                    bladeId, bladeMembers, ex);
        }

        return Optional.empty();
    }

    private Optional<BladeInfo> getBladeInfo(List<ODataId> bladeMembers, Integer bladeId) {
        if (bladeId == null || bladeMembers == null || bladeMembers.isEmpty()) {
            LOGGER.warn(INVALID_BLADE_ID_MESSAGE);
            return Optional.empty();
        }

        try {
            List<Integer> nodeIds = getNodeIds(bladeId, bladeMembers);
            if (nodeIds.isEmpty()) {
                LOGGER.warn(NO_NODE_IDS_FOUND_MESSAGE, bladeId);
                return Optional.empty();
            }

            // The ID and PRESENT state are set before any node is tried. Only name and location
            // depend on the node that resolves.
            BladeInfo bladeInfo = new BladeInfo();
            bladeInfo.setId(bladeId);
            bladeInfo.setState(CmmBladeState.PRESENT);

            // Use the first node that resolves successfully
            for (Integer nodeId : nodeIds) {
                try {
                    String uri = String.format("/redfish/v1/Systems/Blade_%s_Node_%s", bladeId, nodeId);
                    ComputerSystemResource computerSys = getComputerSystemResources(uri);
                    String description = computerSys.getDescription();

                    bladeInfo.setLocation(parseLocation(description));
                    bladeInfo.setName(parseName(description));

                    return Optional.of(bladeInfo);
                } catch (Exception ex) {
                    LOGGER.warn(FAILED_TO_RESOLVE_NODE_ID_MESSAGE, nodeId, ex);
                }
            }

            LOGGER.error(FAILED_TO_RESOLVE_ANY_NODE_MESSAGE, bladeId, nodeIds);
        } catch (Exception ex) {
            LOGGER.error(FAILED_TO_RESOLVE_BLADE_ID_WITH_MEMBERS_MESSAGE,
                    bladeId, bladeMembers, ex);
        }

        return Optional.empty();
    }

    private static Pattern getNodeRegex(int bladeId) {
        // Compiles a new pattern on every call, which happens once per member URI in getNodeIds.
        return Pattern.compile(String.format(NODE_PATTERN, bladeId));
    }

    private static String parseLocation(String description) {
        if (description == null) {
            return "";
        }
        // For example, the description "Alpha B3 unit" splits into Alpha, B3 and unit, giving
        // location B3 and name "Alpha B3". Fewer than two words makes words[1] throw
        // ArrayIndexOutOfBoundsException, and leading whitespace yields an empty first word.
        String[] words = description.split(ONE_OR_MORE_WHITESPACE);
        return words[1];
    }

    private static String parseName(String description) {
        if (description == null) {
            return "";
        }
        String[] words = description.split(ONE_OR_MORE_WHITESPACE);
        return words[0] + " " + words[1];
    }

    private static List<Integer> getNodeIds(int bladeId, List<ODataId> bladeNodes) {
        // distinct and sorted make node IDs unique and ascending, which sets the order in which
        // getBlade and getBladeInfo try nodes.
        return bladeNodes.stream()
                .map(data -> data.toUri().toString())
                .map((url) -> Cmm6DmtfComplianceResourceController.getNodeId(url, bladeId))
                .flatMap(Optional::stream)
                .distinct()
                .sorted()
                .toList();
    }

    private static List<Integer> getAllBladeIds(List<ODataId> bladeMembers) {
        // For example, members Blade_2_Node_1, Blade_1_Node_2 and Blade_2_Node_2 give blade IDs
        // [1, 2].
        return bladeMembers.stream()
                .map(data -> data.toUri().toString())
                .map(Cmm6DmtfComplianceResourceController::getBladeId)
                .flatMap(Optional::stream)
                .distinct()
                .sorted()
                .toList();
    }

    private List<ODataId> getBladeMembers() throws ResourceRequestException {
        MembersListResource resources = getMembersListResource("/redfish/v1/Chassis/");
        // Full-string match on the whole URI, so only members that end right after the single node
        // digit are kept.
        return resources.getMembers().stream()
                .filter(id -> Cmm6DmtfComplianceResourceController.BLADE_NODE_REGEX.matcher(id.toUri().toString()).matches())
                .toList();
    }

    private static Optional<Integer> getBladeId(String url) {
        Matcher matcher = BLADE_NODE_REGEX.matcher(url);
        if (matcher.find()) {
            try {
                // Group 1 holds the blade digits. A run too long for int throws
                // NumberFormatException and is treated as no ID.
                return Optional.of(Integer.valueOf(matcher.group(1)));
            } catch (NumberFormatException e) {
                return Optional.empty();
            }
        }
        return Optional.empty();
    }

    private static Optional<Integer> getNodeId(String url, Integer bladeId) {
        Matcher matcher = getNodeRegex(bladeId).matcher(url);
        if (matcher.find()) {
            try {
                return Optional.of(Integer.valueOf(matcher.group(1)));
            } catch (NumberFormatException e) {
                return Optional.empty();
            }
        }
        return Optional.empty();
    }

    private void setUIDOn(int bladeId, int nodeId) throws ResourceRequestException {
        String uri = String.format("/redfish/v1/Systems/Blade_%s_Node_%s", bladeId, nodeId);
        // The LED state is written to the node's Systems resource, e.g.
        // /redfish/v1/Systems/Blade_1_Node_2.
        this.turnOnOffIndicatorLed(IndicatorLed.LIT, uri);
    }

    private void setUIDOff(int bladeId, int nodeId) throws ResourceRequestException {
        String uri = String.format("/redfish/v1/Systems/Blade_%s_Node_%s", bladeId, nodeId);
        this.turnOnOffIndicatorLed(IndicatorLed.OFF, uri);
    }

}
