/*
 * Carries one memory module record: seven text properties and a numeric capacity on top of what
 * BaseDumpDomainBean holds. Each is set and read back unchanged through its accessor pair, with no
 * unit conversion.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

/**
 * A memory module as the inventory lists it; capacity is in bytes.
 */
public class PhysicalMemoryBean extends BaseDumpDomainBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bankLabel;
    private String deviceLocator;
    private String manufacturer;
    private String partNumber;
    private String serialNumber;
    /**
     * A primitive long, so an unset capacity reads as 0 rather than null. A size such as
     * 8589934592 bytes needs more than an int can hold, and NumberUnit would show it as "8 GB".
     */
    private long capacity;
    /**
     * Speed is text, unlike capacity, so no unit or number is assumed for it.
     */
    private String speed;
    private String memoryType;

    public String getBankLabel() {
        return bankLabel;
    }

    public void setBankLabel(String bankLabel) {
        this.bankLabel = bankLabel;
    }

    public String getDeviceLocator() {
        return deviceLocator;
    }

    public void setDeviceLocator(String deviceLocator) {
        this.deviceLocator = deviceLocator;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getMemoryType() {
        return memoryType;
    }

    public void setMemoryType(String memoryType) {
        this.memoryType = memoryType;
    }
}
