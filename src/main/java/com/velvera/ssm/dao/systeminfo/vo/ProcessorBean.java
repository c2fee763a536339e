package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.systemInfo.mapper.processor.IODLicenseCAPInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds one processor's inventory fields. Serializing the bean writes every field, including the
 * license list, so each IODLicenseCAPInfo in that list must itself be serializable or writing the
 * bean throws NotSerializableException.
 */
public class ProcessorBean extends BaseDumpDomainBean implements Serializable {
    /**
     * Serialized beans carry this value. Changing it makes beans serialized earlier fail to read
     * back with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String processorId;
    private String name;
    private String description;
    private String socketDesignation;
    private String ver;
    private String revision;
    private String manufacturer;
    /**
     * The numeric fields are boxed and start as null. Unboxing an unset one into a primitive
     * throws NullPointerException.
     */
    private Integer currentClockSpeed;
    private Integer maxClockSpeed;
    private Short addressWidth;
    private Short dataWidth;
    private Integer l2CacheSize;
    private Short loadPercentage;
    private String systemName;
    private String healthState;
    private String uniqueId;
    /**
     * Counts are kept as text, so parse them before comparing or adding. As strings, "10" sorts
     * before "9".
     */
    private String coreCount;
    private String threadCount;
    private String coreEnabled;
    private String cpuId;
    private Integer compState;
    private Integer health;
    private Integer healthRollup;
    /**
     * This is a primitive, so it reads false until set and is never null.
     */
    private boolean intelOnDemandSupported;

    private String intelOnDemandStringLicenses;
    /**
     * Only setIODLicenseCAPInfo assigns this, and it always stores a fresh list. It stays null
     * only until that setter first runs.
     */
    private List<IODLicenseCAPInfo> iodLicenseCAPInfo;

    /**
     * @return the processorId
     */
    public String getProcessorId() {
        return processorId;
    }

    /**
     * @param processorId the processorId to set
     */
    public void setProcessorId(String processorId) {
        this.processorId = processorId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the socketDesignation
     */
    public String getSocketDesignation() {
        return socketDesignation;
    }

    /**
     * @param socketDesignation the socketDesignation to set
     */
    public void setSocketDesignation(String socketDesignation) {
        this.socketDesignation = socketDesignation;
    }

    /**
     * @return the ver
     */
    public String getVer() {
        return ver;
    }

    /**
     * @param ver the ver to set
     */
    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * @return the revision
     */
    public String getRevision() {
        return revision;
    }

    /**
     * @param revision the revision to set
     */
    public void setRevision(String revision) {
        this.revision = revision;
    }

    /**
     * @return the manufacturer
     */
    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * @param manufacturer the manufacturer to set
     */
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * @return the currentClockSpeed
     */
    public Integer getCurrentClockSpeed() {
        return currentClockSpeed;
    }

    /**
     * @param currentClockSpeed the currentClockSpeed to set
     */
    public void setCurrentClockSpeed(Integer currentClockSpeed) {
        this.currentClockSpeed = currentClockSpeed;
    }

    /**
     * @return the maxClockSpeed
     */
    public Integer getMaxClockSpeed() {
        return maxClockSpeed;
    }

    /**
     * @param maxClockSpeed the maxClockSpeed to set
     */
    public void setMaxClockSpeed(Integer maxClockSpeed) {
        this.maxClockSpeed = maxClockSpeed;
    }

    /**
     * @return the addressWidth
     */
    public Short getAddressWidth() {
        return addressWidth;
    }

    /**
     * @param addressWidth the addressWidth to set
     */
    public void setAddressWidth(Short addressWidth) {
        this.addressWidth = addressWidth;
    }

    /**
     * @return the dataWidth
     */
    public Short getDataWidth() {
        return dataWidth;
    }

    /**
     * @param dataWidth the dataWidth to set
     */
    public void setDataWidth(Short dataWidth) {
        this.dataWidth = dataWidth;
    }

    /**
     * @return the l2CacheSize
     */
    public Integer getL2CacheSize() {
        return l2CacheSize;
    }

    /**
     * @param l2CacheSize the l2CacheSize to set
     */
    public void setL2CacheSize(Integer l2CacheSize) {
        this.l2CacheSize = l2CacheSize;
    }

    /**
     * @return the loadPercentage
     */
    public Short getLoadPercentage() {
        return loadPercentage;
    }

    /**
     * @param loadPercentage the loadPercentage to set
     */
    public void setLoadPercentage(Short loadPercentage) {
        this.loadPercentage = loadPercentage;
    }

    /**
     * @return the systemName
     */
    public String getSystemName() {
        return systemName;
    }

    /**
     * @param systemName the systemName to set
     */
    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    /**
     * @return the healthState
     */
    public String getHealthState() {
        return healthState;
    }

    /**
     * @param healthState the healthState to set
     */
    public void setHealthState(String healthState) {
        this.healthState = healthState;
    }

    /**
     * @return the uniqueId
     */
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * @param uniqueId the uniqueId to set
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * @return the coreCount
     */
    public String getCoreCount() {
        return coreCount;
    }

    /**
     * @param coreCount the coreCount to set
     */
    public void setCoreCount(String coreCount) {
        this.coreCount = coreCount;
    }

    /**
     * @return the threadCount
     */
    public String getThreadCount() {
        return threadCount;
    }

    /**
     * @param threadCount the threadCount to set
     */
    public void setThreadCount(String threadCount) {
        this.threadCount = threadCount;
    }

    /**
     * @return the coreEnabled
     */
    public String getCoreEnabled() {
        return coreEnabled;
    }

    /**
     * @param coreEnabled the coreEnabled to set
     */
    public void setCoreEnabled(String coreEnabled) {
        this.coreEnabled = coreEnabled;
    }

    /**
     * @return the cpuId
     */
    public String getCpuId() {
        return cpuId;
    }

    /**
     * @param cpuId the cpuId to set
     */
    public void setCpuId(String cpuId) {
        this.cpuId = cpuId;
    }

    /**
     * @return the compState
     */
    public Integer getCompState() {
        return compState;
    }

    /**
     * @param compState the compState to set
     */
    public void setCompState(Integer compState) {
        this.compState = compState;
    }

    /**
     * @return the health
     */
    public Integer getHealth() {
        return health;
    }

    /**
     * @param health the health to set
     */
    public void setHealth(Integer health) {
        this.health = health;
    }

    /**
     * @return the healthRollup
     */
    public Integer getHealthRollup() {
        return healthRollup;
    }

    /**
     * @param healthRollup the healthRollup to set
     */
    public void setHealthRollup(Integer healthRollup) {
        this.healthRollup = healthRollup;
    }

    public boolean getIntelOnDemandSupported() {
        return intelOnDemandSupported;
    }

    public void setIntelOnDemandSupported(boolean intelOnDemandSupported) {
        this.intelOnDemandSupported = intelOnDemandSupported;
    }

    public String getIntelOnDemandStringLicenses() {
        return intelOnDemandStringLicenses;
    }

    public void setIntelOnDemandStringLicenses(String intelOnDemandStringLicenses) {
        this.intelOnDemandStringLicenses = intelOnDemandStringLicenses;
    }

    /**
     * Never returns null and never the stored list. With nothing set it returns
     * Collections.emptyList(), which rejects add. Otherwise it returns a new ArrayList copy, and
     * edits to that copy don't reach the bean. The elements themselves are shared, not copied.
     */
    public List<IODLicenseCAPInfo> getIodLicenseCAPInfo() {
        if (iodLicenseCAPInfo == null) {
            return Collections.emptyList();
        } else {
            return new ArrayList<IODLicenseCAPInfo>(iodLicenseCAPInfo);
        }
    }

    /**
     * The case of this name differs from the getter's (IOD vs Iod), so callers and tools that find
     * accessors by name must use this exact spelling.
     */
    public void setIODLicenseCAPInfo(List<IODLicenseCAPInfo> iodLicenseCAPInfo) {
        // Copying into a new list keeps later changes to the caller's list from altering the bean.
        // Null input leaves an empty list, and the getter then returns an empty copy of it.
        this.iodLicenseCAPInfo = new ArrayList<IODLicenseCAPInfo>();
        if (iodLicenseCAPInfo != null)
            this.iodLicenseCAPInfo.addAll(iodLicenseCAPInfo);
    }
}
