/*
 * Holds one physical disk record. size is the only numeric field, and the rest is text.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

/**
 * A physical disk as the inventory lists it. size is in bytes; controllerName "NVMe" marks an
 * NVMe drive.
 */
public class DiskDriveBean extends BaseDumpDomainBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Interface type and media type stay as the inventory's own text.
     */
    private String interfaceType;
    private String model;
    private String mediaType;
    /**
     * A primitive long, so it reads 0 both when unset and when the disk is empty. A 4 TB disk is
     * 4000000000000 bytes, well within range.
     */
    private long size;
    private String serialNumber;
    /**
     * Holds the "NVMe" marker, and getDiskDrivesById in ISystemInfo leaves such drives out.
     */
    private String controllerName;
    /**
     * The slot is text, unlike DeviceBean's int slot, so a missing slot is null rather than -1.
     */
    private String slotId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInterfaceType() {
        return interfaceType;
    }

    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getControllerName() {
        return controllerName;
    }

    public void setControllerName(String controllerName) {
        this.controllerName = controllerName;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }
}
