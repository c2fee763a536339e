/*
 * Holds the name, the MAC, one IPv4 address with its prefix and any number of IPv6 addresses for
 * one interface. The scalar fields start null. The IPv6 list starts empty and is handed out
 * directly, so callers fill it through the getter.
 */
package com.velvera.ssm.sysinfo.element.networkadapter.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses of one network interface.
 */
public class NetworkAdapter {

    private String name;
    private String macAddress;
    private String ipV4Address;
    private String ipSubnet;
    /**
     * setIpV6Address replaces this list wholesale and accepts null, after which getIpV6Address
     * returns null.
     */
    private List<String> ipV6Address = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String aName) {
        name = aName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String aMacAddress) {
        macAddress = aMacAddress;
    }

    public String getIpV4Address() {
        return ipV4Address;
    }

    public void setIpV4Address(String aIpV4Address) {
        ipV4Address = aIpV4Address;
    }

    /**
     * @return the prefix length, e.g. "24"
     */
    public String getIpSubnet() {
        return ipSubnet;
    }

    public void setIpSubnet(String aIpSubnet) {
        ipSubnet = aIpSubnet;
    }

    /**
     * @return the IPv6 addresses; the list itself, not a copy
     */
    public List<String> getIpV6Address() {
        return ipV6Address;
    }

    public void setIpV6Address(List<String> aIpV6Address) {
        ipV6Address = aIpV6Address;
    }

    @Override
    public String toString() {
        // Unset fields print as "null": with only the name "eth0" set, the result is "eth0 null
        // null/null []".
        return name + " " + macAddress + " " + ipV4Address + "/" + ipSubnet + " " + ipV6Address;
    }
}
