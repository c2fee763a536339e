/*
 * Mutable holder for one power supply's details, so that both Redfish sources can be read into one
 * shape. Fields are filled through setters and returned as set, and any field not supplied stays
 * null. Only Location comes back wrapped in an Optional, so callers must handle null from every
 * other getter but not from that one.
 */
package com.velvera.ssm.redfish.chassis.powersupply;

import com.intel.podm.client.resources.redfish.Location;
import com.intel.podm.common.types.InputNominalVoltageType;
import com.intel.podm.common.types.PowerSupplyType;
import com.intel.podm.common.types.Status;

import java.math.BigDecimal;
import java.util.Optional;

/**
 * One power supply, from either the legacy Power resource or the PowerSubsystem.
 */
public class PowerSupplyObject {
    private String name;
    /**
     * Status, supply type and nominal voltage type use the client library's types, not strings,
     * unlike CmmSwitchStatus.
     */
    private Status status;
    private PowerSupplyType powerSupplyType;
    private InputNominalVoltageType lineInputVoltageType;
    /**
     * Measured and rated values are BigDecimal so readings keep their decimal places. Compare them
     * with compareTo, because equals also compares scale: 12.0 and 12.00 are not equal.
     */
    private BigDecimal lineInputVoltage;
    private BigDecimal acInputCurrent;
    private BigDecimal powerCapacityWatts;
    private BigDecimal lastPowerOutputWatts;
    private String model;
    private String manufacturer;
    private String firmwareVersion;
    private String serialNumber;
    private String oDataId;
    private String memberId;
    private Location location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public PowerSupplyType getPowerSupplyType() {
        return powerSupplyType;
    }

    public void setPowerSupplyType(PowerSupplyType powerSupplyType) {
        this.powerSupplyType = powerSupplyType;
    }

    public InputNominalVoltageType getLineInputVoltageType() {
        return lineInputVoltageType;
    }

    public void setLineInputVoltageType(InputNominalVoltageType lineInputVoltageType) {
        this.lineInputVoltageType = lineInputVoltageType;
    }

    public BigDecimal getLineInputVoltage() {
        return lineInputVoltage;
    }

    public void setLineInputVoltage(BigDecimal lineInputVoltage) {
        this.lineInputVoltage = lineInputVoltage;
    }

    public BigDecimal getAcInputCurrent() {
        return acInputCurrent;
    }

    public void setAcInputCurrent(BigDecimal acInputCurrent) {
        this.acInputCurrent = acInputCurrent;
    }

    public BigDecimal getPowerCapacityWatts() {
        return powerCapacityWatts;
    }

    public void setPowerCapacityWatts(BigDecimal powerCapacityWatts) {
        this.powerCapacityWatts = powerCapacityWatts;
    }

    public BigDecimal getLastPowerOutputWatts() {
        return lastPowerOutputWatts;
    }

    public void setLastPowerOutputWatts(BigDecimal lastPowerOutputWatts) {
        this.lastPowerOutputWatts = lastPowerOutputWatts;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * The accessors getoDataId and setoDataId keep the lower-case o, so bean tools derive the
     * property name oDataId from them.
     */
    public String getoDataId() {
        return oDataId;
    }

    public void setoDataId(String oDataId) {
        this.oDataId = oDataId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * Wraps the field on each call, so a null passed to setLocation, or a location never set,
     * gives Optional.empty().
     */
    public Optional<Location> getLocation() {
        return Optional.ofNullable(location);
    }

    /**
     * Accepts null, which getLocation then reports as empty.
     */
    public void setLocation(Location location) {
        this.location = location;
    }
}
