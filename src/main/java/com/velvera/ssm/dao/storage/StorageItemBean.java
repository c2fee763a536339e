/*
 * Holds one non-RAID disk as a monitored item by adding the disk's descriptive fields to
 * ItemBean's own state. Every added field is plain text, set one at a time, with no checks.
 */
package com.velvera.ssm.dao.storage;

import com.velvera.ssm.dao.health.vo.ItemBean;

/**
 * A disk outside RAID as a monitored item: the item keyed by serial number, plus the disk's
 * details from the SMART cache.
 */
public class StorageItemBean extends ItemBean {
    private static final long serialVersionUID = 1L;

    private String controller;
    private String model;
    private String modelFamily;
    private String interfaceType;
    private String mediaType;
    /**
     * The capital name makes the JavaBeans property "SN" rather than "sN", because a name whose
     * first two letters are upper case keeps its case, so mappers must use "SN".
     */
    private String SN;
    /**
     * Size is held as text, unlike the byte count in DiskDriveBean, and no unit is fixed here.
     */
    private String size;
    /**
     * Slot is held as text, while DeviceBean keeps its slot as an int.
     */
    private String slotId;

    public String getController() {
        return controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModelFamily() {
        return modelFamily;
    }

    public void setModelFamily(String modelFamily) {
        this.modelFamily = modelFamily;
    }

    public String getInterfaceType() {
        return interfaceType;
    }

    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }
}
