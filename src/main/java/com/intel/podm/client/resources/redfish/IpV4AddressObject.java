/*
 * Keeps only the Address text of one IPv4 address object; every other property is ignored, and an
 * absent Address leaves the field null.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One element of an Ethernet interface's IPv4 address lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IpV4AddressObject {
    @JsonProperty("Address")
    private String address;

    public String getAddress() {
        return address;
    }
}
