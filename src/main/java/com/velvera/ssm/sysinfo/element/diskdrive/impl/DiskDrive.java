/*
 * Holds the properties of one disk drive as plain strings that a collector fills through setters
 * and a reader takes back through getters. Nothing is parsed, converted or checked here, so each
 * getter returns exactly the reference last passed to its setter, and every field stays null until
 * its setter runs.
 */
package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.sysinfo.core.IElement;

/**
 * One disk drive: its geometry from fdisk and the identity the OS or the BIOS reports.
 */
public class DiskDrive implements IElement {

    /**
     * Stored without trimming or normalising, so two drives compared by name must match character
     * for character.
     */
    private String name;
    private String model;
    private String manufacturer;
    private String serialNumber;
    private String controller;
    /**
     * Kept as text even though getCapacity documents bytes, so a caller doing arithmetic must
     * parse it and allow for null when the setter never ran and for a non-numeric string, since
     * none is rejected here.
     */
    private String capacity;
    /**
     * The geometry values from here down to tracksPerCylinder are independent. Setting one never
     * updates another or capacity, so nothing here keeps them consistent with each other.
     */
    private String bytesPerSector;
    private String sectorsPerTrack;
    private String cylinders;
    private String heads;
    private String sectors;
    private String tracks;
    private String tracksPerCylinder;
    private String enclosureId;
    private String slotId;
    private String configurationType;
    private String fwVersion;
    private String slotPopulated;
    private String smartSupported;

    /**
     * @return the device, e.g. "/dev/sda"
     */
    public String getName() {
        return name;
    }

    /**
     * Null and the empty string are accepted alike. Every setter here is a plain assignment with
     * no side effects, so setters may run in any order and any number of times, and the last call
     * wins.
     */
    public void setName(String aName) {
        name = aName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String aModel) {
        model = aModel;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String aManufacturer) {
        manufacturer = aManufacturer;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String aSerialNumber) {
        serialNumber = aSerialNumber;
    }

    public String getController() {
        return controller;
    }

    public void setController(String aController) {
        controller = aController;
    }

    /**
     * @return the size in bytes
     */
    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String aCapacity) {
        capacity = aCapacity;
    }

    public String getBytesPerSector() {
        return bytesPerSector;
    }

    public void setBytesPerSector(String aBytesPerSector) {
        bytesPerSector = aBytesPerSector;
    }

    public String getSectorsPerTrack() {
        return sectorsPerTrack;
    }

    public void setSectorsPerTrack(String aSectorsPerTrack) {
        sectorsPerTrack = aSectorsPerTrack;
    }

    public String getCylinders() {
        return cylinders;
    }

    public void setCylinders(String aCylinders) {
        cylinders = aCylinders;
    }

    public String getHeads() {
        return heads;
    }

    public void setHeads(String aHeads) {
        heads = aHeads;
    }

    public String getSectors() {
        return sectors;
    }

    public void setSectors(String aSectors) {
        sectors = aSectors;
    }

    public String getTracks() {
        return tracks;
    }

    public void setTracks(String aTracks) {
        tracks = aTracks;
    }

    public String getTracksPerCylinder() {
        return tracksPerCylinder;
    }

    public void setTracksPerCylinder(String aTracksPerCylinder) {
        tracksPerCylinder = aTracksPerCylinder;
    }

    public String getEnclosureId() {
        return enclosureId;
    }

    public void setEnclosureId(String aEnclosureId) {
        enclosureId = aEnclosureId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String aSlotId) {
        slotId = aSlotId;
    }

    public void setConfigurationType(String aConfigurationType) {
        configurationType = aConfigurationType;
    }

    public void setFwVersion(String aFwVersion) {
        fwVersion = aFwVersion;
    }

    public void setSlotPopulated(String aSlotPopulated) {
        slotPopulated = aSlotPopulated;
    }

    public void setSmartSupported(String aSmartSupported) {
        smartSupported = aSmartSupported;
    }
}
