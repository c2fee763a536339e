/*
 * Holds one drive bay or drive as a plain mutable bean with paired getters and setters. Besides
 * the drive's own data, it carries its controller's id and name and its enclosure id as plain
 * strings, not as a reference to a controller object. Text fields start as null. Capacity is a
 * primitive long and starts at 0. The three error counts are Integer and stay null until set, so a
 * missing count can be told apart from a count of zero.
 */
package com.velvera.ssm.redfish.storage;

/**
 * A drive bay or drive, from the chassis or a storage controller.
 */
public class StorageDrive {
    private String id;
    private String name;
    private String description;
    /**
     * Kept as text, so comparing slots as strings puts "10" before "2".
     */
    private String slot;
    private String controllerId;
    private String enclosureId;
    private String controllerName;
    private String model;
    private String manufacturer;
    private String serialNumber;
    private String fwRevision;
    private String firmwareState;
    private String mediaType;
    private String speed;
    /**
     * A long, so it can't be null: 0 stands both for an unset capacity and for a reported 0. The
     * unit is whatever the setter was given.
     */
    private long capacity;
    /**
     * Integer rather than int, so null means no count was set. Callers must check for null before
     * unboxing, or they get a NullPointerException; the same holds for predFailCount and
     * mediaErrCount.
     */
    private Integer otherErrCount;
    private Integer predFailCount;
    private Integer mediaErrCount;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getControllerId() {
        return controllerId;
    }

    public void setControllerId(String controllerId) {
        this.controllerId = controllerId;
    }

    public String getEnclosureId() {
        return enclosureId;
    }

    public void setEnclosureId(String enclosureId) {
        this.enclosureId = enclosureId;
    }

    public String getControllerName() {
        return controllerName;
    }

    public void setControllerName(String controllerName) {
        this.controllerName = controllerName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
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

    public String getFwRevision() {
        return fwRevision;
    }

    public void setFwRevision(String fwRevision) {
        this.fwRevision = fwRevision;
    }

    public String getFirmwareState() {
        return firmwareState;
    }

    public void setFirmwareState(String firmwareState) {
        this.firmwareState = firmwareState;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public Integer getOtherErrCount() {
        return otherErrCount;
    }

    public void setOtherErrCount(Integer otherErrCount) {
        this.otherErrCount = otherErrCount;
    }

    public Integer getPredFailCount() {
        return predFailCount;
    }

    public void setPredFailCount(Integer predFailCount) {
        this.predFailCount = predFailCount;
    }

    public Integer getMediaErrCount() {
        return mediaErrCount;
    }

    public void setMediaErrCount(Integer mediaErrCount) {
        this.mediaErrCount = mediaErrCount;
    }
}
