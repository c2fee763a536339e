/*
 * The network record of one node of a blade.
 */
package com.velvera.ssm.bmc.cmm.blades.data;

import java.util.List;

/**
 * The network of one node of a blade.
 */
public class Node {
    private Integer nodeId;
    private String mac;
    /**
     * These are lists because a node can have several addresses of each family. Both lists are
     * kept as given.
     */
    private List<String> ipv4Address;
    private List<String> ipv6Address;

    public void setNodeId(Integer nodeId) {
        this.nodeId = nodeId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIpv4Address(List<String> ipv4Address) {
        this.ipv4Address = ipv4Address;
    }

    public void setIpv6Address(List<String> ipv6Address) {
        this.ipv6Address = ipv6Address;
    }
}
