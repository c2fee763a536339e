package com.velvera.ssm.redfish.chassis.multinode;

/**
 * One node of the chassis' multi-node topology, as read from its OEM MultiNodes member.
 */
public class NodeObject {
    private String id;
    private String name;
    private String boardPartNumber;
    private String boardSerialNumber;
    private String powerStatus;
    private String ipv4Address;
    private String ipv6Address;
    private Integer dcOutputPower;
    private String biosVersion;
    private String cpldVersion;
    private String bmcVersion;
    private String bmcMac;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBoardPartNumber() {
        return boardPartNumber;
    }

    public void setBoardPartNumber(String boardPartNumber) {
        this.boardPartNumber = boardPartNumber;
    }

    public String getBoardSerialNumber() {
        return boardSerialNumber;
    }

    public void setBoardSerialNumber(String boardSerialNumber) {
        this.boardSerialNumber = boardSerialNumber;
    }

    public String getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(String powerStatus) {
        this.powerStatus = powerStatus;
    }

    public String getIpv4Address() {
        return ipv4Address;
    }

    public void setIpv4Address(String ipv4Address) {
        this.ipv4Address = ipv4Address;
    }

    public String getIpv6Address() {
        return ipv6Address;
    }

    public void setIpv6Address(String ipv6Address) {
        this.ipv6Address = ipv6Address;
    }

    public Integer getDcOutputPower() {
        return dcOutputPower;
    }

    public void setDcOutputPower(Integer dcOutputPower) {
        this.dcOutputPower = dcOutputPower;
    }

    public String getBiosVersion() {
        return biosVersion;
    }

    public void setBiosVersion(String biosVersion) {
        this.biosVersion = biosVersion;
    }

    public String getCpldVersion() {
        return cpldVersion;
    }

    public void setCpldVersion(String cpldVersion) {
        this.cpldVersion = cpldVersion;
    }

    public String getBmcVersion() {
        return bmcVersion;
    }

    public void setBmcVersion(String bmcVersion) {
        this.bmcVersion = bmcVersion;
    }

    public String getBmcMac() {
        return bmcMac;
    }

    public void setBmcMac(String bmcMac) {
        this.bmcMac = bmcMac;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
