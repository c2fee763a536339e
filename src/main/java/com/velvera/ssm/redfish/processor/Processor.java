/*
 * A mutable bean filled one value at a time through setters and read back through getters, with no
 * validation. Clock speed, core count and thread count are boxed Integers and the support flag a
 * Boolean, so each reads null until set, which lets callers tell an unreported value from a zero
 * or a false. Only the licence list getter differs from a plain accessor: it wraps the field in an
 * Optional.
 */
package com.velvera.ssm.redfish.processor;

import java.util.List;
import java.util.Optional;

/**
 * A processor as the Redfish Processors collection reports it.
 */
public class Processor {
    private String name;
    private String version;
    private String description;
    private String manufacturer;
    private String socket;
    /**
     * Null means not reported; unboxing it, as in int mhz = getCurrentClockSpeed(), throws
     * NullPointerException.
     */
    private Integer currentClockSpeed;
    private Integer coreCount;
    /**
     * A String, unlike coreCount; it is kept as text and never checked against coreCount.
     */
    private String coreEnabled;
    private Integer threadCount;
    private String cpuId;
    private String state;
    private String health;
    private ProcessorArchitecture processorArchitecture;
    /**
     * Null, true and false are three distinct states; test it with Boolean.TRUE.equals rather than
     * by unboxing.
     */
    private Boolean intelOnDemandSupported;
    /**
     * Held by reference: changes made to the caller's list after the setter show through the
     * getter.
     */
    private List<IntelOnDemandLicense> intelOnDemandLicenses;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSocket() {
        return socket;
    }

    public void setSocket(String socket) {
        this.socket = socket;
    }

    public Integer getCurrentClockSpeed() {
        return currentClockSpeed;
    }

    public void setCurrentClockSpeed(Integer currentClockSpeed) {
        this.currentClockSpeed = currentClockSpeed;
    }

    public Integer getCoreCount() {
        return coreCount;
    }

    public void setCoreCount(Integer coreCount) {
        this.coreCount = coreCount;
    }

    public String getCoreEnabled() {
        return coreEnabled;
    }

    public void setCoreEnabled(String coreEnabled) {
        this.coreEnabled = coreEnabled;
    }

    public Integer getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(Integer threadCount) {
        this.threadCount = threadCount;
    }

    public String getCpuId() {
        return cpuId;
    }

    public void setCpuId(String cpuId) {
        this.cpuId = cpuId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public ProcessorArchitecture getProcessorArchitecture() {
        return processorArchitecture;
    }

    public void setProcessorArchitecture(ProcessorArchitecture processorArchitecture) {
        this.processorArchitecture = processorArchitecture;
    }

    public Boolean getIntelOnDemandSupported() {
        return intelOnDemandSupported;
    }

    public void setIntelOnDemandSupported(Boolean intelOnDemandSupported) {
        this.intelOnDemandSupported = intelOnDemandSupported;
    }

    /**
     * Empty when the processor reports no On Demand licences.
     */
    public Optional<List<IntelOnDemandLicense>> getIntelOnDemandLicenses() {
        // Optional.ofNullable is empty only for a null field; an empty list gives a present
        // Optional, so callers must still handle an empty list.
        return Optional.ofNullable(intelOnDemandLicenses);
    }

    public void setIntelOnDemandLicenses(List<IntelOnDemandLicense> intelOnDemandLicenses) {
        this.intelOnDemandLicenses = intelOnDemandLicenses;
    }
}
