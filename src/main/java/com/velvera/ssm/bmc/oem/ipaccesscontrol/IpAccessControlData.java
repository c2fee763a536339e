/*
 * Holds one IP access control rule exactly as given: an address, a prefix length and a policy
 * string. The prefix length is a boxed Integer, so it may be null, and nothing is validated here.
 */
package com.velvera.ssm.bmc.oem.ipaccesscontrol;

/**
 * An IP access control rule: the addresses it covers and whether they are let in.
 */
public class IpAccessControlData {
    private String address;
    private Integer prefixLength;
    private String policy;

    public IpAccessControlData(String address, Integer prefixLength, String policy) {
        this.address = address;
        this.prefixLength = prefixLength;
        this.policy = policy;
    }

    public String getAddress() {
        return address;
    }

    public Integer getPrefixLength() {
        return prefixLength;
    }

    public String getPolicy() {
        return policy;
    }
}
