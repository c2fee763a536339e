/*
 * Holds one volume record, with its two sizes stored as numbers.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

/**
 * A file system volume as the inventory lists it; capacity and freeSpace are in bytes.
 */
public class LogicalDiskBean extends BaseDumpDomainBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The device id and the name are kept apart, and which one to show is up to the caller.
     */
    private String deviceId;
    private String name;
    /**
     * The file system as the inventory names it, as text rather than an enum.
     */
    private String fileSystem;
    /**
     * Both sizes default to 0 when unset. Used space is capacity minus freeSpace, so 500000000000
     * and 120000000000 give 380000000000 bytes used.
     */
    private long capacity;
    private long freeSpace;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileSystem() {
        return fileSystem;
    }

    public void setFileSystem(String fileSystem) {
        this.fileSystem = fileSystem;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }
}
