/*
 * Maps a power supply resource onto Ref-wrapped fields, where a missing or null key leaves the Ref
 * unassigned rather than null. The Oem object gets no typed mapping: setOem stores it whole as a
 * string produced by UnknownOemsHelper. The Metrics link is kept as an ODataId and turned into a
 * ResourceSupplier only when getMetrics is called. The other getters return their Ref unchanged.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.LinkName;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.UnknownOemsHelper;
import com.intel.podm.common.types.InputNominalVoltageType;
import com.intel.podm.common.types.LineInputStatus;
import com.intel.podm.common.types.PowerSupplyType;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.annotations.AsUnassigned.Strategy;
import com.intel.podm.common.types.redfish.IgnoreAutomaticOem;

import java.math.BigDecimal;

/**
 * Matches "#PowerSupply" followed by ".v" with three underscore-joined digit groups and a dot, by
 * three dot-joined digit groups between dots, or by a lone dot, then "PowerSupply";
 * "#PowerSupply.PowerSupply" matches through the lone-dot branch.
 */
@OdataTypes("#PowerSupply(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)PowerSupply")
public class PowerSupplyResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @JsonProperty("Location")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<Location> location = Ref.unassigned();
    @JsonProperty("Status")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<Status> status = Ref.unassigned();
    /**
     * Filled by setOem as a string, and null when no Oem key was read.
     */
    @IgnoreAutomaticOem
    private String oem;
    @JsonProperty("PowerSupplyType")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<PowerSupplyType> powerSupplyType = Ref.unassigned();
    @JsonProperty("PowerCapacityWatts")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<BigDecimal> powerCapacityWatts = Ref.unassigned();
    @JsonProperty("Model")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<String> model = Ref.unassigned();
    @JsonProperty("Manufacturer")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<String> manufacturer = Ref.unassigned();
    @JsonProperty("FirmwareVersion")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<String> firmwareVersion = Ref.unassigned();
    @JsonProperty("HotPluggable")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<Boolean> hotPluggable = Ref.unassigned();
    @JsonProperty("InputNominalVoltageType")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<InputNominalVoltageType> inputNominalVoltageType = Ref.unassigned();
    @JsonProperty("LineInputStatus")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<LineInputStatus> lineInputStatus = Ref.unassigned();
    @JsonProperty("SerialNumber")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<String> serialNumber = Ref.unassigned();
    @JsonProperty("PartNumber")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<String> partNumber = Ref.unassigned();
    /**
     * A plain field rather than a Ref, so an absent Metrics key leaves it null, which getMetrics
     * checks.
     */
    @JsonProperty("Metrics")
    private ODataId metrics;

    public String getOem() {
        return oem;
    }

    @JsonProperty("Oem")
    public void setOem(JsonNode jsonNode) throws JsonProcessingException {
        oem = UnknownOemsHelper.convertJsonNodeToString(jsonNode);
    }

    @LinkName("metrics")
    public ResourceSupplier getMetrics() {
        // Returns null, not a supplier, when no Metrics link was read; toSupplier is inherited
        // rather than defined in this class.
        if (metrics == null) {
            return null;
        }
        return toSupplier(metrics);
    }

    public Ref<Status> getStatus() {
        return status;
    }

    public Ref<PowerSupplyType> getPowerSupplyType() {
        return powerSupplyType;
    }

    public Ref<BigDecimal> getPowerCapacityWatts() {
        return powerCapacityWatts;
    }

    public Ref<String> getModel() {
        return model;
    }

    public Ref<String> getManufacturer() {
        return manufacturer;
    }

    public Ref<String> getFirmwareVersion() {
        return firmwareVersion;
    }

    public Ref<Boolean> getHotPluggable() {
        return hotPluggable;
    }

    public Ref<InputNominalVoltageType> getInputNominalVoltageType() {
        return inputNominalVoltageType;
    }

    public Ref<LineInputStatus> getLineInputStatus() {
        return lineInputStatus;
    }

    public Ref<String> getSerialNumber() {
        return serialNumber;
    }

    public Ref<String> getPartNumber() {
        return partNumber;
    }

    public Ref<Location> getLocation() {
        return location;
    }
}
