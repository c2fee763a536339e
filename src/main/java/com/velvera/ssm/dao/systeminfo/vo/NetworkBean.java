/*
 * Carries one network adapter record as six string properties on top of what BaseDumpDomainBean
 * holds. Each setter stores its argument unchanged and each getter returns it, so no address is
 * parsed or checked, and an unset one reads back as null.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

/**
 * A network adapter as the inventory lists it.
 */
public class NetworkBean extends BaseDumpDomainBean implements Serializable {
    /**
     * Kept fixed at 1, so a later change to the fields does not on its own make earlier serialized
     * copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String macAddress;
    private String ipAddress;
    private String ipSubnet;
    private String ipv6Address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpSubnet() {
        return ipSubnet;
    }

    public void setIpSubnet(String ipSubnet) {
        this.ipSubnet = ipSubnet;
    }

    public String getIpv6Address() {
        return ipv6Address;
    }

    public void setIpv6Address(String ipv6Address) {
        this.ipv6Address = ipv6Address;
    }
}
