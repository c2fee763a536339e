/*
 * A mutable bean of one virtual drive's inventory data, filled through setters. Its only logic is
 * getStatus, which classifies the state text on each call. Apart from the ids, every property is
 * kept as text as read, so sizes, counts and policies need parsing wherever they are used.
 * adapterId and diskGroupId are the same kinds of ids that DeviceGroupBean and PhysicalDriveBean
 * carry.
 */
package com.velvera.ssm.dao.raid.vo;

import com.velvera.ssm.dao.systemInfo.vo.BaseDumpDomainBean;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.io.Serializable;
import java.util.Locale;

/**
 * A virtual drive of a RAID adapter as the storage VD inventory lists it.
 */
public class VirtualDriveBean extends BaseDumpDomainBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int vdId;
    private int adapterId;
    /**
     * Boxed like PhysicalDriveBean's, so null is possible and == compares references, not numbers.
     */
    private Integer diskGroupId;
    /**
     * Kept as text, unlike vdId, which is an int.
     */
    private String targetId;
    private String vdName;
    private String raidLevel;
    private String vdSize;
    /**
     * The only field getStatus reads; a null state counts as WARNING, not OK.
     */
    private String state;
    private String mirrorData;
    private String stripSize;
    private String numberOfDrivesPerSpan;
    private String numberOfDrives;
    private String spanDepth;
    private String defaultCachePolicy;
    /**
     * Never compared with the default policy here, so a cache policy that differs from the default
     * does not change getStatus.
     */
    private String currentCachePolicy;
    private String defaultAccessPolicy;
    private String currentAccessPolicy;
    private String diskCachePolicy;
    private String encryptionType;
    private String defaultPowerSavingsPolicy;
    private String currentPowerSavingsPolicy;
    private String canSpinUp;
    private String ldT10Power;
    private String ldSupportsMaxPower;
    /**
     * Text only and ignored by getStatus, so existing bad blocks never change the status.
     */
    private String badBlocksExist;
    /**
     * Because the getter is getIsVdCached, bean introspection names this property isVdCached, not
     * vdCached.
     */
    private String isVdCached;

    public int getVdId() {
        return vdId;
    }

    public void setVdId(int vdId) {
        this.vdId = vdId;
    }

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

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getVdName() {
        return vdName;
    }

    public void setVdName(String vdName) {
        this.vdName = vdName;
    }

    public String getRaidLevel() {
        return raidLevel;
    }

    public void setRaidLevel(String raidLevel) {
        this.raidLevel = raidLevel;
    }

    public String getVdSize() {
        return vdSize;
    }

    public void setVdSize(String vdSize) {
        this.vdSize = vdSize;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMirrorData() {
        return mirrorData;
    }

    public void setMirrorData(String mirrorData) {
        this.mirrorData = mirrorData;
    }

    public String getStripSize() {
        return stripSize;
    }

    public void setStripSize(String stripSize) {
        this.stripSize = stripSize;
    }

    public String getNumberOfDrivesPerSpan() {
        return numberOfDrivesPerSpan;
    }

    public void setNumberOfDrivesPerSpan(String numberOfDrivesPerSpan) {
        this.numberOfDrivesPerSpan = numberOfDrivesPerSpan;
    }

    public String getNumberOfDrives() {
        return numberOfDrives;
    }

    public void setNumberOfDrives(String numberOfDrives) {
        this.numberOfDrives = numberOfDrives;
    }

    public String getSpanDepth() {
        return spanDepth;
    }

    public void setSpanDepth(String spanDepth) {
        this.spanDepth = spanDepth;
    }

    public String getDefaultCachePolicy() {
        return defaultCachePolicy;
    }

    public void setDefaultCachePolicy(String defaultCachePolicy) {
        this.defaultCachePolicy = defaultCachePolicy;
    }

    public String getCurrentCachePolicy() {
        return currentCachePolicy;
    }

    public void setCurrentCachePolicy(String currentCachePolicy) {
        this.currentCachePolicy = currentCachePolicy;
    }

    public String getDefaultAccessPolicy() {
        return defaultAccessPolicy;
    }

    public void setDefaultAccessPolicy(String defaultAccessPolicy) {
        this.defaultAccessPolicy = defaultAccessPolicy;
    }

    public String getCurrentAccessPolicy() {
        return currentAccessPolicy;
    }

    public void setCurrentAccessPolicy(String currentAccessPolicy) {
        this.currentAccessPolicy = currentAccessPolicy;
    }

    public String getDiskCachePolicy() {
        return diskCachePolicy;
    }

    public void setDiskCachePolicy(String diskCachePolicy) {
        this.diskCachePolicy = diskCachePolicy;
    }

    public String getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionType(String encryptionType) {
        this.encryptionType = encryptionType;
    }

    public String getDefaultPowerSavingsPolicy() {
        return defaultPowerSavingsPolicy;
    }

    public void setDefaultPowerSavingsPolicy(String defaultPowerSavingsPolicy) {
        this.defaultPowerSavingsPolicy = defaultPowerSavingsPolicy;
    }

    public String getCurrentPowerSavingsPolicy() {
        return currentPowerSavingsPolicy;
    }

    public void setCurrentPowerSavingsPolicy(String currentPowerSavingsPolicy) {
        this.currentPowerSavingsPolicy = currentPowerSavingsPolicy;
    }

    public String getCanSpinUp() {
        return canSpinUp;
    }

    public void setCanSpinUp(String canSpinUp) {
        this.canSpinUp = canSpinUp;
    }

    public String getLdT10Power() {
        return ldT10Power;
    }

    public void setLdT10Power(String ldT10Power) {
        this.ldT10Power = ldT10Power;
    }

    public String getLdSupportsMaxPower() {
        return ldSupportsMaxPower;
    }

    public void setLdSupportsMaxPower(String ldSupportsMaxPower) {
        this.ldSupportsMaxPower = ldSupportsMaxPower;
    }

    public String getBadBlocksExist() {
        return badBlocksExist;
    }

    public void setBadBlocksExist(String badBlocksExist) {
        this.badBlocksExist = badBlocksExist;
    }

    public String getIsVdCached() {
        return isVdCached;
    }

    public void setIsVdCached(String isVdCached) {
        this.isVdCached = isVdCached;
    }

    /**
     * The virtual drive's health as an ExitCodeEnum value: OK when Optimal, CRITICAL when
     * offline, WARNING in any other state (degraded, partially degraded, recovery...).
     */
    public int getStatus() {
        // Lower-cased with Locale.ENGLISH, so the match does not depend on the default locale.
        // Null becomes "", which is neither optimal nor offline, so it gives WARNING.
        String lower = state == null ? "" : state.toLowerCase(Locale.ENGLISH);
        // An exact match: "Optimal" in any case is OK, but extra text makes it fall through to the
        // checks below.
        if (lower.equals("optimal")) {
            return ExitCodeEnum.OK.getValue();
        }
        // A substring match, so "Offline" and any state containing it give CRITICAL.
        if (lower.contains("offline")) {
            return ExitCodeEnum.CRITICAL.getValue();
        }
        // Unknown or empty states land here too, so no state other than Optimal ever reads OK.
        return ExitCodeEnum.WARNING.getValue();
    }
}
