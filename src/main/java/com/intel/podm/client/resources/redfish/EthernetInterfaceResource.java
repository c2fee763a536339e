/*
 * Maps an Ethernet interface's Redfish JSON into Ref fields: the MAC address plus the current and
 * static address lists for IPv4 and IPv6. Each list element is read as an IpV4AddressObject or
 * IpV6AddressObject. Jackson fills the fields and the getters return them unchanged; each starts
 * unassigned, so a list the payload omits stays unassigned rather than null.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.net.MacAddress;

import java.util.List;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * An Ethernet interface: its MAC and its IPv4 and IPv6 addresses. Accepts
 * #EthernetInterface.v1_6_0.EthernetInterface, #EthernetInterface.1.6.0.EthernetInterface and
 * #EthernetInterface.EthernetInterface.
 */
@OdataTypes("#EthernetInterface(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)EthernetInterface")
public class EthernetInterfaceResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    /**
     * Parsed into MacAddress during deserialization, so the way text is turned into an address is
     * up to that type.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("MACAddress")
    private Ref<MacAddress> macAddress = unassigned();

    /**
     * IPv4Addresses and IPv4StaticAddresses are kept apart, so a caller wanting every address must
     * read both lists.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("IPv4Addresses")
    private Ref<List<IpV4AddressObject>> ipV4Addresses = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("IPv4StaticAddresses")
    private Ref<List<IpV4AddressObject>> ipV4StaticAddresses = unassigned();

    /**
     * The same split holds for IPv6, and each element keeps only its Address text.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("IPv6Addresses")
    private Ref<List<IpV6AddressObject>> ipV6Addresses = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("IPv6StaticAddresses")
    private Ref<List<IpV6AddressObject>> ipV6StaticAddresses = unassigned();

    public Ref<MacAddress> getMacAddress() {
        return macAddress;
    }

    public Ref<List<IpV4AddressObject>> getIpV4Addresses() {
        return ipV4Addresses;
    }

    public Ref<List<IpV4AddressObject>> getIpV4StaticAddresses() {
        return ipV4StaticAddresses;
    }

    public Ref<List<IpV6AddressObject>> getIpV6Addresses() {
        return ipV6Addresses;
    }

    public Ref<List<IpV6AddressObject>> getIpV6StaticAddresses() {
        return ipV6StaticAddresses;
    }
}
