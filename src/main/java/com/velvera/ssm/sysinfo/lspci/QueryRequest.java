/*
 * Holds the criteria of a PCI device query. isFetchById needs both the vendor and the device id,
 * while isFetchByToken needs only the spec token. Both can be true at once, and an empty string
 * counts as set because only null is tested.
 */
package com.velvera.ssm.sysinfo.lspci;

/**
 * Selects PCI devices either by vendor and device id or by a text found in the class, vendor or
 * device name.
 */
public class QueryRequest {

    private String vendorId;
    private String deviceId;
    private String specToken;

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String aVendorId) {
        vendorId = aVendorId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String aDeviceId) {
        deviceId = aDeviceId;
    }

    public String getSpecToken() {
        return specToken;
    }

    public void setSpecToken(String aSpecToken) {
        specToken = aSpecToken;
    }

    public boolean isFetchById() {
        return null != vendorId && null != deviceId;
    }

    public boolean isFetchByToken() {
        return null != specToken;
    }
}
