/*
 * Flat, mutable holder for a switch module's details, filled through setters and read back through
 * getters with no checks or conversions. It uses plain Strings and an Integer where
 * CmmSwitchResource uses Refs, so null here means a value was never supplied. The exceptions are
 * state and health, which start as Optional.empty(). The network fields hold single values: one
 * entry of what CmmSwitchResource reads as a list.
 */
package com.velvera.ssm.redfish.chassis.cmmswitch;

import java.util.Optional;

/**
 * A switch module of a CMM enclosure.
 */
public class CmmSwitchStatus {
    private String name;
    private String location;
    /**
     * State and health default to Optional.empty() rather than null, so getState and getHealth
     * return non-null until a setter passes null.
     */
    private Optional<String> state = Optional.empty();
    private Optional<String> health = Optional.empty();
    private String switchType;
    private String moduleName;
    private String powerStatus;
    private String uid;
    private String fwVersion;
    /**
     * Boxed so the consumption can be absent; unboxing a null from getPowerConsumption into an int
     * throws NullPointerException.
     */
    private Integer powerConsumption;
    /**
     * These four fields together hold one network configuration, matching a single NetworkConfig
     * element.
     */
    private String ipConfig;
    private String ipAddr;
    private String subnetMask;
    private String gateway;
    private String gaMgmt1MACAddress;
    private String gaMgmt2MACAddress;
    private String manufacturer;
    private String serialNumber;
    private String version;
    private String assetTag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Optional<String> getState() {
        return state;
    }

    /**
     * Stores the given Optional as it is, so passing null makes getState return null, not an empty
     * Optional.
     */
    public void setState(Optional<String> state) {
        this.state = state;
    }

    public Optional<String> getHealth() {
        return health;
    }

    /**
     * As with setState, a null argument is kept, so getHealth can then return null.
     */
    public void setHealth(Optional<String> health) {
        this.health = health;
    }

    public String getSwitchType() {
        return switchType;
    }

    public void setSwitchType(String switchType) {
        this.switchType = switchType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(String powerStatus) {
        this.powerStatus = powerStatus;
    }

    /**
     * These accessors, and those for FWVersion, IPConfig and IPAddr, keep the upper-case spelling
     * used by CmmSwitchResource and NetworkConfig.
     */
    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getFWVersion() {
        return fwVersion;
    }

    public void setFWVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public Integer getPowerConsumption() {
        return powerConsumption;
    }

    public void setPowerConsumption(Integer powerConsumption) {
        this.powerConsumption = powerConsumption;
    }

    public String getIPConfig() {
        return ipConfig;
    }

    public void setIPConfig(String ipConfig) {
        this.ipConfig = ipConfig;
    }

    public String getIPAddr() {
        return ipAddr;
    }

    public void setIPAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getGaMgmt1MACAddress() {
        return gaMgmt1MACAddress;
    }

    public void setGaMgmt1MACAddress(String gaMgmt1MACAddress) {
        this.gaMgmt1MACAddress = gaMgmt1MACAddress;
    }

    public String getGaMgmt2MACAddress() {
        return gaMgmt2MACAddress;
    }

    public void setGaMgmt2MACAddress(String gaMgmt2MACAddress) {
        this.gaMgmt2MACAddress = gaMgmt2MACAddress;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAssetTag() {
        return assetTag;
    }

    public void setAssetTag(String assetTag) {
        this.assetTag = assetTag;
    }
}
