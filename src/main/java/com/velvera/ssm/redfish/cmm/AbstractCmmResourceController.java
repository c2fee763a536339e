/*
 * Base for controllers that read chassis-management resources over Redfish and send changes to
 * them, with every request going through the inherited getWebClient(). Plain GET helpers return
 * member lists, computer systems, chassis and blade resources. A switch resource is flattened into
 * a CmmSwitchStatus, and LED and UID changes are sent as PATCH requests. Per-node Ethernet data is
 * fetched from a URI template, retrying once with a fallback template, and turned into Node
 * objects holding the MAC and merged IPv4 and IPv6 addresses. Nodes that still fail are logged and
 * left out of the result.
 */
package com.velvera.ssm.redfish.cmm;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.ComputerSystemResource;
import com.intel.podm.client.resources.redfish.EthernetInterfaceResource;
import com.intel.podm.client.resources.redfish.IpV4AddressObject;
import com.intel.podm.client.resources.redfish.IpV6AddressObject;
import com.intel.podm.common.types.IndicatorLed;
import com.intel.podm.common.types.net.MacAddress;
import com.velvera.ssm.bmc.cmm.blades.data.Node;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.chassis.cmmswitch.CmmSwitchResource;
import com.velvera.ssm.redfish.chassis.cmmswitch.CmmSwitchStatus;
import com.velvera.ssm.redfish.chassis.cmmswitch.NetworkConfig;
import com.velvera.ssm.redfish.computersystem.LocationIndicatorModificationRequest;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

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
 * Abstract class for retrieving information from and sending requests to Redfish compliant BMCs
 *
 * @param <T> type of parent controller
 */
public abstract class AbstractCmmResourceController<T extends AbstractResourceController<?>>
        extends AbstractResourceController<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractCmmResourceController.class);
    /**
     * The unspecified IPv6 address; it is dropped only from the static IPv6 list.
     */
    private static final String EMPTY_IPV6_ADDRESS_STRING = "::";

    protected MembersListResource getMembersListResource(String uri) throws ResourceRequestException {
        return getWebClient().doGet(URI.create(uri), MembersListResource.class);
    }

    protected ComputerSystemResource getComputerSystemResources(String uri) throws ResourceRequestException {
        return getWebClient().doGet(URI.create(uri), ComputerSystemResource.class);
    }

    protected ChassisResource getChassisResources(String uri) throws ResourceRequestException {
        return getWebClient().doGet(URI.create(uri), ChassisResource.class);
    }

    protected CmmSwitchStatus setCmmSwitch(ODataId odataId) throws ResourceRequestException {
        CmmSwitchResource resource = getSwitchResource(odataId.toUri());
        return setSwitchInternal(resource);
    }

    /**
     * Fields the resource lacks stay null. State is copied only when Status is assigned, and
     * health only when health is also non-null.
     */
    private static CmmSwitchStatus setSwitchInternal(CmmSwitchResource resource) {
        CmmSwitchStatus switchStatus = new CmmSwitchStatus();
        switchStatus.setName(resource.getName());
        switchStatus.setLocation(resource.getLocation().orElse(null));
        if (resource.getStatus().isAssigned()) {
            switchStatus.setState(Optional.of(resource.getStatus().get().getState().getValue()));
            if (resource.getStatus().get().getHealth() != null) {
                switchStatus.setHealth(Optional.of(resource.getStatus().get().getHealth().getValue()));
            }
        }
        switchStatus.setSwitchType(resource.getSwitchType().orElse(null));
        switchStatus.setModuleName(resource.getModuleName().orElse(null));
        // Power status stays null when the resource does not assign it.
        switchStatus.setPowerStatus(resource.getPowerStatus().isAssigned()
                ? resource.getPowerStatus().get().getValue() : null);
        switchStatus.setUID(resource.getUID().orElse(null));
        switchStatus.setFWVersion(resource.getFWVersion().orElse(null));
        switchStatus.setPowerConsumption(resource.getPowerConsumption().orElse(null));
        // Only the first NetworkConfig entry is copied into the IP fields.
        if (resource.getNetworkConfig().isAssigned()) {
            List<NetworkConfig> configs = resource.getNetworkConfig().get();
            switchStatus.setIPConfig(configs.get(0).getIPConfig());
            switchStatus.setIPAddr(configs.get(0).getIPAddr());
            switchStatus.setSubnetMask(configs.get(0).getSubnetMask());
            switchStatus.setGateway(configs.get(0).getGateway());
        }
        switchStatus.setGaMgmt1MACAddress(resource.getGaMgmt1MACAddress().orElse(null));
        switchStatus.setGaMgmt2MACAddress(resource.getGaMgmt2MACAddress().orElse(null));
        // Manufacturer, serial number, version and asset tag each prefer the top-level value, then
        // the Product-prefixed one, else null.
        switchStatus.setManufacturer(resource.getManufacturer().orElse(resource.getProductManufacturer().orElse(null)));
        switchStatus.setSerialNumber(resource.getSerialNumber().orElse(resource.getProductSerialNumber().orElse(null)));
        switchStatus.setVersion(resource.getVersion().orElse(resource.getProductVersion().orElse(null)));
        switchStatus.setAssetTag(resource.getAssetTag().orElse(resource.getProductAssetTag().orElse(null)));
        return switchStatus;
    }

    private CmmSwitchResource getSwitchResource(URI odataId) throws ResourceRequestException {
        return getWebClient().doGet(odataId, CmmSwitchResource.class);
    }

    /**
     * The PATCH body sets only the IndicatorLED field, and uri is used unchanged.
     */
    protected void turnOnOffIndicatorLed(IndicatorLed indicatorLed, String uri) throws ResourceRequestException {
        LOGGER.debug("patch url: {}", uri);
        LocationIndicatorModificationRequest request = new LocationIndicatorModificationRequest();
        request.setIndicatorLED(indicatorLed);
        getWebClient().doPatch(URI.create(uri), request);
    }

    /**
     * Same shape as the LED change, but the PATCH body carries the UID state.
     */
    protected void turnOnOffUIDLed(UID uid, String uri) throws ResourceRequestException {
        LOGGER.debug("patch url: {}", uri);
        ChangeNodeUIDRequest request = new ChangeNodeUIDRequest();
        request.setUid(uid);
        getWebClient().doPatch(URI.create(uri), request);
    }

    /**
     * The MAC becomes its string form or null. Each address family merges dynamic and static
     * addresses and skips entries whose address is null.
     */
    private static Node getEthNode(EthernetInterfaceResource nodeNetwork, Integer nodeId) {
        Node node = new Node();
        MacAddress mac = nodeNetwork.getMacAddress().orElse(null);
        node.setMac(mac != null ? mac.toString() : null);
        node.setNodeId(nodeId);

        // Set ipv4 address
        // list dynamic ipv4 addresses in ETH resource
        List<String> ipv4Addresses = nodeNetwork.getIpV4Addresses().orElse(Collections.emptyList()).stream()
                .map(IpV4AddressObject::getAddress)
                .filter(Objects::nonNull)
                .toList();
        // list static ipv4 addresses in ETH resource
        List<String> ipv4StaticAddresses = nodeNetwork.getIpV4StaticAddresses().orElse(Collections.emptyList()).stream()
                .map(IpV4AddressObject::getAddress)
                .filter(Objects::nonNull)
                .toList();
        node.setIpv4Address(flattenLists(ipv4Addresses, ipv4StaticAddresses));

        // Set ipv6 address
        // list dynamic ipv6 addresses in ETH resource
        List<String> ipv6Addresses = nodeNetwork.getIpV6Addresses().orElse(Collections.emptyList()).stream()
                .map(IpV6AddressObject::getAddress)
                .filter(Objects::nonNull)
                .toList();
        // list static ipv6 addresses in ETH resource
        List<String> ipv6StaticAddresses =
                nodeNetwork.getIpV6StaticAddresses().orElse(Collections.emptyList()).stream()
                .map(IpV6AddressObject::getAddress)
                .filter(Objects::nonNull)
                .filter(address -> !Objects.equals(address, EMPTY_IPV6_ADDRESS_STRING))
                .toList();

        node.setIpv6Address(flattenLists(ipv6Addresses, ipv6StaticAddresses));
        return node;
    }

    /**
     * Duplicates are collapsed through a Set, so the returned order is not the order of the
     * inputs.
     */
    private static List<String> flattenLists(List<String> list1, List<String> list2) {
        Set<String> flattenSet = Stream.of(list1, list2)
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
        return new ArrayList<>(flattenSet);
    }

    private Node getNodeNetworkInfo(int bladeId, int nodeId, String uri, String fallbackUri) throws ResourceRequestException {
        return getEthNode(
                getNodeEthNetwork(bladeId, nodeId, uri, fallbackUri),
                nodeId
        );
    }

    /**
     * Tries the primary template first. If that fails and a fallback exists, it tries the fallback
     * once, and a failure there propagates. With a null fallback the original exception is
     * rethrown.
     */
    private EthernetInterfaceResource getNodeEthNetwork(int bladeId, int nodeId, String uri, String fallbackUri)
            throws ResourceRequestException {
        try {
            return fetchEthNetwork(bladeId, nodeId, uri);
        } catch (ResourceRequestException e) {
            if (fallbackUri == null) {
                throw e;
            }
            return fetchEthNetwork(bladeId, nodeId, fallbackUri);
        }
    }

    private EthernetInterfaceResource fetchEthNetwork(int bladeId, int nodeId, String uri) throws ResourceRequestException {
        // uri is a format template that takes bladeId first and nodeId second, e.g. a template
        // with two %d becomes .../3/.../1 for blade 3, node 1.
        String url = String.format(uri, bladeId, nodeId);
        LOGGER.debug("node status url: {}", url);
        return getWebClient().doGet(URI.create(url), EthernetInterfaceResource.class);
    }

    /**
     * Variant with no fallback, so a failed primary fetch drops that node.
     */
    protected List<Node> getNodeNetworksList(int bladeId, List<Integer> nodeIds, String uri) {
        return getNodeNetworksListInternal(bladeId, nodeIds, uri, null);
    }

    protected List<Node> getNodeNetworksList(int bladeId, List<Integer> nodeIds, String uri, String fallbackUri) {
        return getNodeNetworksListInternal(bladeId, nodeIds, uri, fallbackUri);
    }

    /**
     * Nodes are fetched one after another. Any exception for a node is logged without its stack
     * trace, and that node is skipped. The list can therefore be shorter than nodeIds, and each
     * Node carries its own nodeId to identify it. Empty nodeIds gives an empty list.
     */
    private List<Node> getNodeNetworksListInternal(int bladeId, List<Integer> nodeIds, String uri, String fallbackUri) {
        List<Node> networkList = new ArrayList<>();
        for (Integer nodeId: nodeIds) {
            try {
                networkList.add(getNodeNetworkInfo(bladeId, nodeId, uri, fallbackUri));
            } catch (Exception ex) {
                LOGGER.error("Failed to resovle blade ID with ODataID : {}, root : {}, blade node ID : {}",
                        bladeId, getRootService(), nodeId);
            }
        }

        return networkList;
    }

    protected Optional<BladeMemberInfoResource> getBladesMemberListResource(String uri) throws ResourceRequestException {
        // The Optional always holds the fetched resource; request failures surface as
        // ResourceRequestException instead.
        return Optional.of(getWebClient().doGet(URI.create(uri), BladeMemberInfoResource.class));
    }

    protected BladeDetailResource getBladesDetail(String url) throws ResourceRequestException {
        // url is used as given, not as a format template.
        LOGGER.debug("node url: {}", url);
        return getWebClient().doGet(URI.create(url), BladeDetailResource.class);
    }
}
