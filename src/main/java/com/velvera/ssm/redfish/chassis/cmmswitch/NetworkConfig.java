/*
 * Read-only view of one network configuration entry: Jackson fills the fields from the matching
 * members and ignores the rest, and there are no setters. An absent member leaves its field null,
 * not an unassigned Ref as in CmmSwitchResource.
 */
package com.velvera.ssm.redfish.chassis.cmmswitch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One element of a switch module's NetworkConfig.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetworkConfig {
    @JsonProperty("IPConfig")
    private String ipConfig;

    @JsonProperty("IPAddr")
    private String ipAddr;

    @JsonProperty("SubnetMask")
    private String subnetMask;

    @JsonProperty("Gateway")
    private String gateway;

    public String getIPConfig() {
        return ipConfig;
    }

    public String getIPAddr() {
        return ipAddr;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public String getGateway() {
        return gateway;
    }
}
