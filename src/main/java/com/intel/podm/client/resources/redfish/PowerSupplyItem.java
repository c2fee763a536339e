/*
 * Reads one power supply entry into plain fields, with enums for status and the two kinds and
 * BigDecimal for voltage and watts, all null when omitted. It adds only getoDataId, which passes
 * through the inherited getOdataId under a second spelling.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.InputNominalVoltageType;
import com.intel.podm.common.types.PowerSupplyType;
import com.intel.podm.common.types.Status;

import java.math.BigDecimal;

/**
 * One element of Power.PowerSupplies; what the BMC does not report is null.
 */
public class PowerSupplyItem extends ExternalServiceResourceImpl {
    @JsonProperty("MemberId")
    private String memberId;

    @JsonProperty("Status")
    private Status status;

    @JsonProperty("PowerSupplyType")
    private PowerSupplyType powerSupplyType;

    @JsonProperty("LineInputVoltageType")
    private InputNominalVoltageType lineInputVoltageType;

    /**
     * BigDecimal keeps readings such as 208.5 volts or 1100.0 watts exact; compare them with
     * compareTo, since equals also compares scale and treats 1100 and 1100.0 as different.
     */
    @JsonProperty("LineInputVoltage")
    private BigDecimal lineInputVoltage;

    @JsonProperty("PowerCapacityWatts")
    private BigDecimal powerCapacityWatts;

    @JsonProperty("LastPowerOutputWatts")
    private BigDecimal lastPowerOutputWatts;

    @JsonProperty("Model")
    private String model;

    @JsonProperty("Manufacturer")
    private String manufacturer;

    @JsonProperty("FirmwareVersion")
    private String firmwareVersion;

    @JsonProperty("SerialNumber")
    private String serialNumber;

    public String getMemberId() {
        return memberId;
    }

    /**
     * Returns the same value as getOdataId; both names read the one inherited value, so there is
     * nothing to keep in sync.
     */
    public String getoDataId() {
        return getOdataId();
    }

    public Status getStatus() {
        return status;
    }

    public PowerSupplyType getPowerSupplyType() {
        return powerSupplyType;
    }

    public InputNominalVoltageType getLineInputVoltageType() {
        return lineInputVoltageType;
    }

    public BigDecimal getLineInputVoltage() {
        return lineInputVoltage;
    }

    public BigDecimal getPowerCapacityWatts() {
        return powerCapacityWatts;
    }

    public BigDecimal getLastPowerOutputWatts() {
        return lastPowerOutputWatts;
    }

    public String getModel() {
        return model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
