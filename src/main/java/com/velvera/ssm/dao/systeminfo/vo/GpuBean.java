/*
 * Holds one GPU record as sixteen text fields, set one at a time with no checks. Nothing ties the
 * fields together, so a partly filled bean is normal and readers must allow null in any field.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

/**
 * A GPU of the host, as the GPU panel shows it.
 */
public class GpuBean extends BaseDumpDomainBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Name and model are separate fields, and nothing here keeps them in step.
     */
    private String name;
    private String model;
    private String serialNumber;
    private String partNumber;
    /**
     * The firmware version is text. Compare versions only after splitting them into numbers, since
     * text order is not version order: "10" sorts before "9".
     */
    private String fwVersion;
    /**
     * The slot is text, like DiskDriveBean's slotId.
     */
    private String gpuSlotId;
    private String boardPartNumber;
    private String memoryVendor;
    private String memoryPartNumber;
    /**
     * The ECC statistic is kept as one string, so readers must parse any counts out of it
     * themselves.
     */
    private String eccStatistic;
    /**
     * The GUID is text, kept apart from serialNumber and partNumber.
     */
    private String gpuGuid;
    /**
     * The InfoROM version is a second version field besides fwVersion, and both are text.
     */
    private String infoRomVersion;
    private String vendor;
    /**
     * The three capacity fields are separate fields, not a list. Code that reads or fills them
     * must name each of gpuCapacity0, gpuCapacity1 and gpuCapacity2, and adding a fourth means
     * adding a new field and accessor pair.
     */
    private String gpuCapacity0;
    private String gpuCapacity1;
    private String gpuCapacity2;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getGpuSlotId() {
        return gpuSlotId;
    }

    public void setGpuSlotId(String gpuSlotId) {
        this.gpuSlotId = gpuSlotId;
    }

    public String getBoardPartNumber() {
        return boardPartNumber;
    }

    public void setBoardPartNumber(String boardPartNumber) {
        this.boardPartNumber = boardPartNumber;
    }

    public String getMemoryVendor() {
        return memoryVendor;
    }

    public void setMemoryVendor(String memoryVendor) {
        this.memoryVendor = memoryVendor;
    }

    public String getMemoryPartNumber() {
        return memoryPartNumber;
    }

    public void setMemoryPartNumber(String memoryPartNumber) {
        this.memoryPartNumber = memoryPartNumber;
    }

    public String getEccStatistic() {
        return eccStatistic;
    }

    public void setEccStatistic(String eccStatistic) {
        this.eccStatistic = eccStatistic;
    }

    public String getGpuGuid() {
        return gpuGuid;
    }

    public void setGpuGuid(String gpuGuid) {
        this.gpuGuid = gpuGuid;
    }

    public String getInfoRomVersion() {
        return infoRomVersion;
    }

    public void setInfoRomVersion(String infoRomVersion) {
        this.infoRomVersion = infoRomVersion;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getGpuCapacity0() {
        return gpuCapacity0;
    }

    public void setGpuCapacity0(String gpuCapacity0) {
        this.gpuCapacity0 = gpuCapacity0;
    }

    public String getGpuCapacity1() {
        return gpuCapacity1;
    }

    public void setGpuCapacity1(String gpuCapacity1) {
        this.gpuCapacity1 = gpuCapacity1;
    }

    public String getGpuCapacity2() {
        return gpuCapacity2;
    }

    public void setGpuCapacity2(String gpuCapacity2) {
        this.gpuCapacity2 = gpuCapacity2;
    }
}
