/*
 * A mutable bean of one drive's inventory data, filled through setters, whose only logic is
 * getStatus. Nearly every field is text as read, including the error counters, so any numeric use
 * needs parsing. getStatus parses predictiveFailureCount with NumberUtils.toInt, which turns null
 * or non-numeric text into 0. diskGroupId is an Integer, so it can be null as well as -1.
 */
package com.velvera.ssm.dao.raid.vo;

import com.velvera.ssm.dao.systemInfo.vo.BaseDumpDomainBean;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.io.Serializable;
import java.util.Locale;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * A drive behind a RAID adapter as the storage PD inventory lists it; disk group -1 means none.
 */
public class PhysicalDriveBean extends BaseDumpDomainBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int adapterId;
    /**
     * Boxed, so it may be null besides -1. Comparing two Integer values with == compares
     * references, which differ outside the small cached range.
     */
    private Integer diskGroupId;
    private int slotNumber;
    /**
     * getStatus lower-cases this text before matching it; it may be null.
     */
    private String firmwareState;
    /**
     * Kept as text; getStatus never reads it, so media errors alone never change the status.
     */
    private String mediaErrorCount;
    /**
     * Also text and also ignored by getStatus.
     */
    private String otherErrorCount;
    /**
     * The only counter getStatus reads; any value above 0 gives at least WARNING.
     */
    private String predictiveFailureCount;
    private String lpfeSeqNumber;
    private String rawSize;
    private String deviceFirmwareLevel;
    private String inquiryData;
    private String deviceSpeed;
    private String linkSpeed;
    private String mediaType;
    private String drivesWriteCache;
    private String drivesNcqSetting;
    private String port0sLinkspeed;
    private String port0Status;
    private String port1sLinkspeed;
    private String enclosureDeviceId;
    /**
     * Text only; getStatus ignores it.
     */
    private String foreignState;
    private String model;
    private String serialNumber;
    private String firmwareRevision;

    public int getAdapterId() {
        return adapterId;
    }

    public void setAdapterId(int adapterId) {
        this.adapterId = adapterId;
    }

    public Integer getDiskGroupId() {
        return diskGroupId;
    }

    public void setDiskGroupId(Integer diskGroupId) {
        this.diskGroupId = diskGroupId;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public String getFirmwareState() {
        return firmwareState;
    }

    public void setFirmwareState(String firmwareState) {
        this.firmwareState = firmwareState;
    }

    public String getMediaErrorCount() {
        return mediaErrorCount;
    }

    public void setMediaErrorCount(String mediaErrorCount) {
        this.mediaErrorCount = mediaErrorCount;
    }

    public String getOtherErrorCount() {
        return otherErrorCount;
    }

    public void setOtherErrorCount(String otherErrorCount) {
        this.otherErrorCount = otherErrorCount;
    }

    public String getPredictiveFailureCount() {
        return predictiveFailureCount;
    }

    public void setPredictiveFailureCount(String predictiveFailureCount) {
        this.predictiveFailureCount = predictiveFailureCount;
    }

    public String getLpfeSeqNumber() {
        return lpfeSeqNumber;
    }

    public void setLpfeSeqNumber(String lpfeSeqNumber) {
        this.lpfeSeqNumber = lpfeSeqNumber;
    }

    public String getRawSize() {
        return rawSize;
    }

    public void setRawSize(String rawSize) {
        this.rawSize = rawSize;
    }

    public String getDeviceFirmwareLevel() {
        return deviceFirmwareLevel;
    }

    public void setDeviceFirmwareLevel(String deviceFirmwareLevel) {
        this.deviceFirmwareLevel = deviceFirmwareLevel;
    }

    public String getInquiryData() {
        return inquiryData;
    }

    public void setInquiryData(String inquiryData) {
        this.inquiryData = inquiryData;
    }

    public String getDeviceSpeed() {
        return deviceSpeed;
    }

    public void setDeviceSpeed(String deviceSpeed) {
        this.deviceSpeed = deviceSpeed;
    }

    public String getLinkSpeed() {
        return linkSpeed;
    }

    public void setLinkSpeed(String linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getDrivesWriteCache() {
        return drivesWriteCache;
    }

    public void setDrivesWriteCache(String drivesWriteCache) {
        this.drivesWriteCache = drivesWriteCache;
    }

    public String getDrivesNcqSetting() {
        return drivesNcqSetting;
    }

    public void setDrivesNcqSetting(String drivesNcqSetting) {
        this.drivesNcqSetting = drivesNcqSetting;
    }

    public String getPort0sLinkspeed() {
        return port0sLinkspeed;
    }

    public void setPort0sLinkspeed(String port0sLinkspeed) {
        this.port0sLinkspeed = port0sLinkspeed;
    }

    public String getPort0Status() {
        return port0Status;
    }

    public void setPort0Status(String port0Status) {
        this.port0Status = port0Status;
    }

    public String getPort1sLinkspeed() {
        return port1sLinkspeed;
    }

    public void setPort1sLinkspeed(String port1sLinkspeed) {
        this.port1sLinkspeed = port1sLinkspeed;
    }

    public String getEnclosureDeviceId() {
        return enclosureDeviceId;
    }

    public void setEnclosureDeviceId(String enclosureDeviceId) {
        this.enclosureDeviceId = enclosureDeviceId;
    }

    public String getForeignState() {
        return foreignState;
    }

    public void setForeignState(String foreignState) {
        this.foreignState = foreignState;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }

    public void setFirmwareRevision(String firmwareRevision) {
        this.firmwareRevision = firmwareRevision;
    }

    /**
     * The drive's health as an ExitCodeEnum value: CRITICAL when its firmware state is failed,
     * offline or bad, WARNING while it rebuilds or once it predicts a failure, else OK.
     */
    public int getStatus() {
        // A null state becomes "", which matches none of the words below, so a drive with no state
        // reads OK unless it predicts a failure.
        String state = firmwareState == null ? "" : firmwareState.toLowerCase(Locale.ENGLISH);
        // Checked before the WARNING cases, so a drive that is failed and rebuilding, or failed
        // with predictive failures, is CRITICAL. The substring match means "Unconfigured(bad)"
        // also counts as bad.
        if (state.contains("fail") || state.contains("offline") || state.contains("bad")) {
            return ExitCodeEnum.CRITICAL.getValue();
        }
        // NumberUtils.toInt gives 0 for null, empty or non-integer text, so such a count never
        // warns. "3" gives WARNING, while "-1" stays OK.
        if (state.contains("rebuild") || NumberUtils.toInt(predictiveFailureCount) > 0) {
            return ExitCodeEnum.WARNING.getValue();
        }
        return ExitCodeEnum.OK.getValue();
    }
}
