/*
 * Holds one BMC record as six text fields with no parsing.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

/**
 * The BMC as the IPMI inventory lists it.
 */
public class IPMIBean extends BaseDumpDomainBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The IPMI revision is text, separate from firmwareRevision.
     */
    private String ipmiRevision;
    /**
     * The IP address and MAC address stay as text, so they are not validated or normalised. A
     * reader comparing them must handle letter case and separators itself.
     */
    private String ipAddress;
    private String macAddress;
    private String firmwareRevision;
    /**
     * The build time is text, not a date type, so ordering two values needs parsing first.
     */
    private String firmwareBuildTime;
    /**
     * The GUID is text, separate from the host UUID in ComputerSystemBean.
     */
    private String guid;

    public String getIpmiRevision() {
        return ipmiRevision;
    }

    public void setIpmiRevision(String ipmiRevision) {
        this.ipmiRevision = ipmiRevision;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }

    public void setFirmwareRevision(String firmwareRevision) {
        this.firmwareRevision = firmwareRevision;
    }

    public String getFirmwareBuildTime() {
        return firmwareBuildTime;
    }

    public void setFirmwareBuildTime(String firmwareBuildTime) {
        this.firmwareBuildTime = firmwareBuildTime;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
