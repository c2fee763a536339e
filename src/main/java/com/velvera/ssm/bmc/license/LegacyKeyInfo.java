/*
 * Holds the IP, MAC and key of a legacy BMC license as a mutable bean. It is built either empty
 * and then filled by chained setters, or all at once through the three-argument constructor, and
 * equality and hashing use all three fields.
 */
package com.velvera.ssm.bmc.license;

import java.util.Arrays;

/**
 * Object representing the legacy BMC information, (ie. IP, MAC address, key)
 *
 */
public class LegacyKeyInfo implements BmcKeyInfo {

    private static final long serialVersionUID = 1L;

    private String mac;
    private String key;
    private String ip;

    public LegacyKeyInfo() {
    }

    /**
     * Arguments arrive in ip, mac, key order, which differs from the field declaration order mac,
     * key, ip.
     */
    public LegacyKeyInfo(String ip, String mac, String key) {
        this.ip = ip;
        this.mac = mac;
        this.key = key;
    }

    @Override
    public String getMac() {
        return mac;
    }

    @Override
    public LegacyKeyInfo setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public String getKey() {
        return key;
    }

    public LegacyKeyInfo setKey(String key) {
        this.key = key;
        return this;
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public LegacyKeyInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    /**
     * Checks ip, then key, then mac, and returns false at the first mismatch; the instanceof test
     * also accepts subclasses.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof LegacyKeyInfo)) {
            return false;
        }

        LegacyKeyInfo other = (LegacyKeyInfo) obj;
        if (!ip.equals(other.ip)) {
            return false;
        }
        if (!key.equals(other.key)) {
            return false;
        }
        if (!mac.equals(other.mac)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same three fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{ip, key, mac});
    }
}
