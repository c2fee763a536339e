/*
 * Holds the fields a license key carries on HSM-licensed devices (MAC, IP, license ID and name,
 * creation date and two signatures) as a mutable bean whose setters return this so calls chain,
 * e.g. new HsmKeyInfo().setIp(ip).setMac(mac). Equality and hashing cover six of the seven fields
 * and leave signatureSpare out.
 */
package com.velvera.ssm.bmc.license;

import java.util.Arrays;

/**
 * Object representing the HSM key info, (eg. IP, MAC address, signature, etc.ect..), used on HSM licensed devices.
 *
 */
public class HsmKeyInfo implements BmcKeyInfo {

    /**
     * Fixed serialization version, needed because BmcKeyInfo extends Serializable; changing it
     * stops earlier serialized instances from being read back.
     */
    private static final long serialVersionUID = 1L;

    private String mac;
    private String ip;
    private String licenseId;
    private String licenseName;
    private String signature;
    private String signatureSpare;

    private String createDate;

    public HsmKeyInfo() {

    }

    @Override
    public String getIp() {
        return ip;
    }

    /**
     * Returning HsmKeyInfo instead of BmcKeyInfo lets a chain continue into the HSM-only setters,
     * which the interface's return type would hide.
     */
    @Override
    public HsmKeyInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    @Override
    public String getMac() {
        return mac;
    }

    @Override
    public HsmKeyInfo setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public String getSignature() {
        return signature;
    }

    public HsmKeyInfo setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public String getSignatureSpare() {
        return signatureSpare;
    }

    public HsmKeyInfo setSignatureSpare(String signatureSpare) {
        this.signatureSpare = signatureSpare;
        return this;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public HsmKeyInfo setLicenseId(String licenseId) {
        this.licenseId = licenseId;
        return this;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public HsmKeyInfo setLicenseName(String licenseName) {
        this.licenseName = licenseName;
        return this;
    }

    public String getCreateDate() {
        return createDate;
    }

    public HsmKeyInfo setCreateDate(String createDate) {
        this.createDate = createDate;
        return this;
    }

    /**
     * Compares ip, mac, signature, licenseId, licenseName and createDate in that order and returns
     * false at the first mismatch; signatureSpare is not compared, so two keys differing only
     * there are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof HsmKeyInfo)) {
            return false;
        }

        HsmKeyInfo other = (HsmKeyInfo) obj;
        if (!ip.equals(other.ip)) {
            return false;
        }
        if (!mac.equals(other.mac)) {
            return false;
        }
        if (!signature.equals(other.signature)) {
            return false;
        }
        if (!licenseId.equals(other.licenseId)) {
            return false;
        }
        if (!licenseName.equals(other.licenseName)) {
            return false;
        }
        if (!createDate.equals(other.createDate)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same six fields that equals compares, so equal objects get equal hashes;
     * Arrays.hashCode accepts null entries.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{ip, mac, signature, licenseId, licenseName, createDate});
    }

}
