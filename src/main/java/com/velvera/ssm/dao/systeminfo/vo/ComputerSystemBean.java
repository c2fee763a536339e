/*
 * Holds the host's system record as six text fields, none of them parsed or checked.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

/**
 * The computer system as the inventory lists it.
 */
public class ComputerSystemBean extends BaseDumpDomainBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The host's name as the inventory reports it, kept apart from model and manufacturer.
     */
    private String name;
    private String systemType;
    private String manufacturer;
    private String model;
    /**
     * The serial is text, so leading zeros survive because it is never parsed.
     */
    private String serialNumber;
    /**
     * The UUID is text, not java.util.UUID, so its letter case and format are whatever the
     * inventory gives. Compare ignoring case when matching.
     */
    private String uuid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
