/*
 * Holds one logical volume of a storage controller as a plain mutable bean with paired getters and
 * setters. It names its controller only by controllerId, and it keeps volumeId apart from id, both
 * as plain strings. Sizes and counts are primitives and read 0 until set; text fields read null.
 */
package com.velvera.ssm.redfish.storage;

/**
 * A logical volume of a storage controller.
 */
public class StorageVolume {
    private String id;
    private String description;
    private String name;
    private String controllerId;
    private String volumeId;
    /**
     * A long, so capacities above 2147483647 fit; 0 stands both for unset and for zero.
     */
    private long capacity;
    private int numberofDrives;
    private String raidType;
    private String volumeType;
    /**
     * An int, unlike stripSize, which is a long, so only stripSize can hold values above
     * 2147483647.
     */
    private int blockSize;
    private long stripSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getControllerId() {
        return controllerId;
    }

    public void setControllerId(String controllerId) {
        this.controllerId = controllerId;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public int getNumberofDrives() {
        return numberofDrives;
    }

    public void setNumberofDrives(int numberofDrives) {
        this.numberofDrives = numberofDrives;
    }

    public String getRaidType() {
        return raidType;
    }

    public void setRaidType(String raidType) {
        this.raidType = raidType;
    }

    public String getVolumeType() {
        return volumeType;
    }

    public void setVolumeType(String volumeType) {
        this.volumeType = volumeType;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public long getStripSize() {
        return stripSize;
    }

    public void setStripSize(long stripSize) {
        this.stripSize = stripSize;
    }
}
