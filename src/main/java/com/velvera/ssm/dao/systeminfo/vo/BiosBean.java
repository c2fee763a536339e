/*
 * Mutable holder of one BIOS record, with no logic beyond getters and setters. SystemInfoFilter
 * reads it only through public getters found by reflection, so a property listed in the lookup
 * configuration needs a matching public getter here, or its value comes out null. BiosBean is not
 * among the types whose values are converted to byte units, so every value is shown as stored.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

public class BiosBean extends BaseDumpDomainBean implements Serializable {

    /**
     * Fixed so the serialized form stays readable; changing it stops previously serialized
     * instances from loading. BaseDumpDomainBean is not Serializable, so its fields are left out
     * of Java serialization and come back as defaults (seq 0, the others null), which relies on
     * that class keeping a no-argument constructor.
     */
    private static final long serialVersionUID = -7784183640168246521L;

    private String biosId;
    private String name;
    private String manufacturer;
    private String ver;
    private String backupVer;
    private String goldenVer;
    private String stagingVer;
    private String buildNumber;
    private String releaseDate;
    private String serialNumber;
    private String currentLanguage;
    private String primaryBios;
    /**
     * Integer rather than int, so an unknown SMBIOS version stays null and SystemInfoFilter shows
     * it as a null value instead of 0.
     */
    private Integer smbiosmajorVersion;
    private Integer smbiosminorVersion;
    private String smbiospresent;
    private String uefiSupported;
    /**
     * Kept as a String despite the unit in its name, so no numeric check or conversion applies to
     * it.
     */
    private String romSizeKb;
    private String uffn;
    /**
     * Stored as a String, the form CapsuleInfoMapper.convertFromString takes; a null here is
     * accepted there and yields an empty CapsuleInfo.
     */
    private String capsuleInfo;
    /**
     * Plain strings; CapsuleInfoMapper.getMCUVersion returns an empty string rather than null, so
     * a value taken from it is never null.
     */
    private String activateMCUVersion;
    private String stagingMCUVersion;



    public String getBiosId() {
        return biosId;
    }

    public void setBiosId(String biosId) {
        this.biosId = biosId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getBackupVer() {
        return backupVer;
    }

    public void setBackupVer(String backupVer) {
        this.backupVer = backupVer;
    }

    public String getGoldenVer() {
        return goldenVer;
    }

    public void setGoldenVer(String goldenVer) {
        this.goldenVer = goldenVer;
    }

    public String getStagingVer() {
        return stagingVer;
    }

    public void setStagingVer(String stagingVer) {
        this.stagingVer = stagingVer;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public String getPrimaryBios() {
        return primaryBios;
    }

    public void setPrimaryBios(String primaryBios) {
        this.primaryBios = primaryBios;
    }

    public Integer getSmbiosmajorVersion() {
        return smbiosmajorVersion;
    }

    public void setSmbiosmajorVersion(Integer smbiosmajorVersion) {
        this.smbiosmajorVersion = smbiosmajorVersion;
    }

    public Integer getSmbiosminorVersion() {
        return smbiosminorVersion;
    }

    public void setSmbiosminorVersion(Integer smbiosminorVersion) {
        this.smbiosminorVersion = smbiosminorVersion;
    }

    public String getSmbiospresent() {
        return smbiospresent;
    }

    public void setSmbiospresent(String smbiospresent) {
        this.smbiospresent = smbiospresent;
    }

    public String getUefiSupported() {
        return uefiSupported;
    }

    public void setUefiSupported(String uefiSupported) {
        this.uefiSupported = uefiSupported;
    }

    public String getRomSizeKb() {
        return romSizeKb;
    }

    public void setRomSizeKb(String romSizeKb) {
        this.romSizeKb = romSizeKb;
    }

    public String getUffn() {
        return uffn;
    }

    public void setUffn(String uffn) {
        this.uffn = uffn;
    }

    public String getCapsuleInfo() {
        return capsuleInfo;
    }

    public void setCapsuleInfo(String capsuleInfo) {
        this.capsuleInfo = capsuleInfo;
    }

    public String getActivateMCUVersion() {
        return activateMCUVersion;
    }

    public void setActivateMCUVersion(String activateMCUVersion) {
        this.activateMCUVersion = activateMCUVersion;
    }

    public String getStagingMCUVersion() {
        return stagingMCUVersion;
    }

    public void setStagingMCUVersion(String stagingMCUVersion) {
        this.stagingMCUVersion = stagingMCUVersion;
    }
}
