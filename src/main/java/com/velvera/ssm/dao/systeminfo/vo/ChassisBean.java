/*
 * Mutable holder of one chassis record, read by SystemInfoFilter through public getters found by
 * reflection. It inherits the shared ids and check time from BaseDumpDomainBean and adds text
 * fields plus three Integer status codes. ChassisBean is not among the types converted to byte
 * units, so its values are shown as stored.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

public class ChassisBean extends BaseDumpDomainBean implements Serializable {

    /**
     * Changing this value stops previously serialized instances from loading; fields inherited
     * from BaseDumpDomainBean are not serialized, since that class is not Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Like every field here, null until its setter runs.
     */
    private String chassisId;
    private String caption;
    private String ver;
    private String manufacturer;
    /**
     * Held as text, not a boolean, so whatever value the source gives is kept as is.
     */
    private String lockPresent;
    private String model;
    private String partNumber;
    private String serialNumber;
    private String assetTag;
    private String bootupState;
    private String enclosureType;
    private String oemValue;
    /**
     * Wrapped Integer codes: an absent code stays null rather than 0, and any code is displayed as
     * its raw number, with no mapping to text here.
     */
    private Integer compState;
    private Integer health;
    private Integer healthRollup;

    public String getChassisId() {
        return chassisId;
    }

    public void setChassisId(String chassisId) {
        this.chassisId = chassisId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getLockPresent() {
        return lockPresent;
    }

    public void setLockPresent(String lockPresent) {
        this.lockPresent = lockPresent;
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

    public String getAssetTag() {
        return assetTag;
    }

    public void setAssetTag(String assetTag) {
        this.assetTag = assetTag;
    }

    public String getBootupState() {
        return bootupState;
    }

    public void setBootupState(String bootupState) {
        this.bootupState = bootupState;
    }

    public String getEnclosureType() {
        return enclosureType;
    }

    public void setEnclosureType(String enclosureType) {
        this.enclosureType = enclosureType;
    }

    public String getOemValue() {
        return oemValue;
    }

    public void setOemValue(String oemValue) {
        this.oemValue = oemValue;
    }

    public Integer getCompState() {
        return compState;
    }

    public void setCompState(Integer compState) {
        this.compState = compState;
    }

    public Integer getHealth() {
        return health;
    }

    public void setHealth(Integer health) {
        this.health = health;
    }

    public Integer getHealthRollup() {
        return healthRollup;
    }

    public void setHealthRollup(Integer healthRollup) {
        this.healthRollup = healthRollup;
    }
}
