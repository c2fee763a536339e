/*
 * Reads the MAC as a single Ref, and each address list as small nested objects that each wrap one
 * address in its own Ref. Every Ref starts unassigned and stays so when its member is absent or
 * null, both at the top level and inside each list element. Unknown members are skipped at both
 * levels.
 */
package com.velvera.ssm.redfish.cmm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.List;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * The network of one blade node on a legacy CMM: its MAC and its IPv4 and IPv6 addresses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NodeNetworkResource {
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("MACAddress")
    private Ref<String> macAddress = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("IPv4Addresses")
    private Ref<List<Ipv4>> ipv4Addresses = unassigned();

    /**
     * The IPv6 member holds a list, and each element's IPv6Addresses member is read as a single
     * string, not as a list.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("IPv6")
    private Ref<List<Ipv6>> ipv6 = unassigned();

    public Ref<String> getMacAddress() {
        return macAddress;
    }

    public Ref<List<Ipv4>> getIpv4Addresses() {
        return ipv4Addresses;
    }

    public Ref<List<Ipv6>> getIpv6() {
        return ipv6;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Ipv4 {
        @AsUnassigned(WHEN_NULL)
        @JsonProperty("IPAddress")
        private Ref<String> ipAddress = unassigned();

        public Ref<String> getIpAddress() {
            return ipAddress;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Ipv6 {
        @AsUnassigned(WHEN_NULL)
        @JsonProperty("IPv6Addresses")
        private Ref<String> ipv6Addresses = unassigned();

        public Ref<String> getIpv6Addresses() {
            return ipv6Addresses;
        }
    }
}
