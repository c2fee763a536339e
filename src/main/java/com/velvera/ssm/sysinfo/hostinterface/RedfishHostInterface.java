/*
 * Holds the Redfish service address and port as plain strings set through setters; both stay null
 * until set, and nothing here checks their form.
 */
package com.velvera.ssm.sysinfo.hostinterface;

/**
 * The Redfish service address of the host interface (SMBIOS type 42).
 */
public class RedfishHostInterface {

    private String address;
    private String port;

    public String getAddress() {
        return address;
    }

    public void setAddress(String aAddress) {
        address = aAddress;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String aPort) {
        port = aPort;
    }
}
