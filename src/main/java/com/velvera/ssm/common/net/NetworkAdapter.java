/*
 * Mutable holder for one network adapter's names, IPv4 and IPv6 addresses and hardware address. It
 * is filled through setters and add methods and read back through getters.
 */
package com.velvera.ssm.common.net;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class NetworkAdapter {
    private String displayName;
    private String name;
    private final List<InetAddress> ipv4Addresses = new ArrayList<>();
    private final List<InetAddress> ipv6Addresses = new ArrayList<>();
    private byte[] mac;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unset names come back as an empty Optional rather than null.
     */
    public Optional<String> getName() {
        return Optional.ofNullable(name);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Optional<String> getDisplayName() {
        return Optional.ofNullable(displayName);
    }

    public void addIpv4Address(InetAddress ipv4Address) {
        ipv4Addresses.add(ipv4Address);
    }

    /**
     * Returns a copy, so changing the returned list doesn't touch the adapter. Addresses added
     * more than once are kept as duplicates.
     */
    public List<InetAddress> getIpv4Addresses() {
        return new ArrayList<>(ipv4Addresses);
    }

    public void addIpv6Address(InetAddress ipv6Address) {
        ipv6Addresses.add(ipv6Address);
    }

    public List<InetAddress> getIpv6Addresses() {
        return new ArrayList<>(ipv6Addresses);
    }

    /**
     * The array is stored and returned as the same reference, so a change made through any holder
     * is seen by all of them.
     */
    public Optional<byte[]> getMac() {
        return Optional.ofNullable(mac);
    }

    public void setMac(byte[] mac) {
        this.mac = mac;
    }
}
