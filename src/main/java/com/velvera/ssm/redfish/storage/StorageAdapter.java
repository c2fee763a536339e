/*
 * Holds one storage controller as a plain mutable bean, filled through its setters and read back
 * through the matching getters. Every text field starts as null and stays null unless set, so
 * readers must allow for a missing firmware version, serial number, state or health. No value is
 * checked or normalized here; each is stored exactly as the setter receives it. The one boolean,
 * legacyUri, starts false.
 */
package com.velvera.ssm.redfish.storage;

/**
 * A storage controller of one storage type, from the Controllers collection or the embedded StorageControllers list.
 */
public class StorageAdapter {
    private String id;
    /**
     * Set separately from id, and nothing here keeps the two consistent with each other.
     */
    private String oDataId;
    private String name;
    private String description;
    private String manufacturer;
    private String firmwareVersion;
    private String serialNumber;
    private String model;
    private String biosBootMode;
    private String jbodMode;
    private String state;
    private String health;
    /**
     * A primitive, unlike the text fields, so it can't be null: "never set" and "false" read the
     * same.
     */
    private boolean legacyUri;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getODataId() {
        return oDataId;
    }

    public void setODataId(String oDataId) {
        this.oDataId = oDataId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBiosBootMode() {
        return biosBootMode;
    }

    public void setBiosBootMode(String biosBootMode) {
        this.biosBootMode = biosBootMode;
    }

    public String getJbodMode() {
        return jbodMode;
    }

    public void setJbodMode(String jbodMode) {
        this.jbodMode = jbodMode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public boolean isLegacyUri() {
        return legacyUri;
    }

    public void setLegacyUri(boolean legacyUri) {
        this.legacyUri = legacyUri;
    }
}
