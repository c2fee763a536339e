/*
 * Mutable summary of one computer: identity, OS, product details, and counts of processors, memory
 * modules and hard disks. Unlike the dump beans it does not extend BaseDumpDomainBean, so it has
 * no seq, instance id, host id or check time, and Java serialization covers all of its fields. It
 * can be built empty and filled by setters, or filled in one call by the 13-argument constructor.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

public class ComputerDetailBean implements Serializable {

    /**
     * Changing this value stops previously serialized instances from loading.
     */
    private static final long serialVersionUID = 1L;

    public ComputerDetailBean(){
        // a default construct method
    }

    /**
     * Arguments are positional, and the three Integer counts are not adjacent (numberOfProcessors
     * seventh, numberOfHardDiskDrive ninth, numberOfPhysicalMemories last). A swap between any of
     * them, or between the String arguments, still compiles, so check argument order against this
     * signature.
     */
    public ComputerDetailBean(String name, String os, String manufacturer, String model, String serialNumber,
        String processor, Integer numberOfProcessors, String totalPhysicalMemory, Integer numberOfHardDiskDrive,
        String uuid, String productModel, String productSerialNumber, Integer numberOfPhysicalMemories) {
        this.name = name;
        this.os = os;
        this.manufacturer = manufacturer;
        this.model = model;
        this.serialNumber = serialNumber;
        this.processor = processor;
        this.numberOfProcessors = numberOfProcessors;
        this.totalPhysicalMemory = totalPhysicalMemory;
        this.numberOfPhysicalMemories = numberOfPhysicalMemories;
        this.numberOfHardDiskDrive = numberOfHardDiskDrive;
        this.uuid = uuid;
        this.productModel = productModel;
        this.productSerialNumber = productSerialNumber;
    }

    private String name;
    private String os;
    private String manufacturer;
    private String model;
    private String serialNumber;
    /**
     * Set only through their setters, since the 13-argument constructor does not take them.
     */
    private String mbManufacturer;
    private String mbModelName;
    private String mbSerialNumber;
    private String processor;
    /**
     * Integer counts may be null, meaning not set, which differs from a count of 0.
     */
    private Integer numberOfProcessors;
    /**
     * Held as a String, so no numeric conversion applies; SystemInfoFilter converts byte counts
     * only for disk drive, logical disk and physical memory beans.
     */
    private String totalPhysicalMemory;
    private Integer numberOfPhysicalMemories;
    private Integer numberOfHardDiskDrive;
    private String uuid;
    private String productModel;
    private String productSerialNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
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

    public String getMbManufacturer() {
        return mbManufacturer;
    }

    public void setMbManufacturer(String mbManufacturer) {
        this.mbManufacturer = mbManufacturer;
    }

    public String getMbModelName() {
        return mbModelName;
    }

    public void setMbModelName(String mbModelName) {
        this.mbModelName = mbModelName;
    }

    public String getMbSerialNumber() {
        return mbSerialNumber;
    }

    public void setMbSerialNumber(String mbSerialNumber) {
        this.mbSerialNumber = mbSerialNumber;
    }

    public String getProcessor() {
        return processor;
    }

    public void setProcessor(String processor) {
        this.processor = processor;
    }

    public Integer getNumberOfProcessors() {
        return numberOfProcessors;
    }

    public void setNumberOfProcessors(Integer numberOfProcessors) {
        this.numberOfProcessors = numberOfProcessors;
    }

    public Integer getNumberOfHardDiskDrive() {
        return numberOfHardDiskDrive;
    }

    public void setNumberOfHardDiskDrive(Integer numberOfHardDiskDrive) {
        this.numberOfHardDiskDrive = numberOfHardDiskDrive;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTotalPhysicalMemory() {
        return totalPhysicalMemory;
    }

    public void setTotalPhysicalMemory(String totalPhysicalMemory) {
        this.totalPhysicalMemory = totalPhysicalMemory;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getProductSerialNumber() {
        return productSerialNumber;
    }

    public void setProductSerialNumber(String productSerialNumber) {
        this.productSerialNumber = productSerialNumber;
    }

    public Integer getNumberOfPhysicalMemories() {
        return numberOfPhysicalMemories;
    }

    public void setNumberOfPhysicalMemories(Integer numberOfPhysicalMemories) {
        this.numberOfPhysicalMemories = numberOfPhysicalMemories;
    }
}
