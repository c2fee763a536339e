/*
 * A plain holder for one GPU's inventory and status, all kept as strings. Nothing is parsed or
 * checked, so a field that was never set stays null.
 */
package com.velvera.ssm.redfish.gpu;

/**
 * A GPU as its chassis reports it.
 */
public class GpuObject {
    private String id;
    private String name;
    private String model;
    private String partNumber;
    /**
     * The serial and part numbers are free text with no format enforced.
     */
    private String serialNumber;
    private String manufacturer;
    /**
     * The state, health and health rollup are raw strings rather than enums, so comparisons must
     * match the stored text exactly, case included.
     */
    private String state;
    private String health;
    /**
     * Kept apart from health; this class never derives one from the other.
     */
    private String healthRollup;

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

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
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

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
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

    public String getHealthRollup() {
        return healthRollup;
    }

    public void setHealthRollup(String healthRollup) {
        this.healthRollup = healthRollup;
    }
}
