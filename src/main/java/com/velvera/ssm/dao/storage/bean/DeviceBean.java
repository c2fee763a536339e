/*
 * Carries one disk from RAID-tool parsing to smartctl calls by pairing its device address with
 * where the disk sits.
 */
package com.velvera.ssm.dao.storage.bean;

/**
 * A hard disk as smartctl addresses it (smartIndex, e.g. "/dev/sda -d sat") with its place: the
 * slot (-1 when unknown), the enclosure and the serial number a RAID tool reports.
 */
public class DeviceBean {
    private String smartIndex;
    /**
     * Starts at -1 so an unset slot reads as unknown. findSlotNumberBySN also returns -1 when
     * nothing matches, so its result can be stored here unchanged.
     */
    private int slot = -1;
    private String enclosure;
    private String serialNo;

    public String getSmartIndex() {
        return smartIndex;
    }

    public void setSmartIndex(String smartIndex) {
        this.smartIndex = smartIndex;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public String getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(String enclosure) {
        this.enclosure = enclosure;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
