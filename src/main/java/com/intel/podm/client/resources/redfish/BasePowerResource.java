/*
 * Maps the older Power resource, where controls, voltages and supplies are arrays inside one
 * payload. getPowerControls wraps each control in a supplier so that it can be handled like a
 * linked resource, while voltages and supplies are returned as plain lists.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.LinkName;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The legacy Power resource of a chassis: power controls, voltages and power supplies, each an
 * element of the resource itself. Accepts #Power.v1_7_1.Power, #Power.1.7.1.Power and #Power.Power.
 */
@OdataTypes("#Power(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Power")
public class BasePowerResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @JsonProperty("PowerControl")
    private List<PowerControlItem> powerControls = new ArrayList<>();

    @JsonProperty("Voltages")
    private List<VoltageItem> voltages = new ArrayList<>();

    @JsonProperty("PowerSupplies")
    private List<PowerSupplyItem> powerSupplies = new ArrayList<>();

    /**
     * Suppliers of the power controls; they hand back the element read with this resource, without
     * another request.
     */
    @LinkName("powerControls")
    public Iterable<ResourceSupplier> getPowerControls() {
        // One supplier per element, in array order; an empty PowerControl array gives an empty
        // list.
        List<ResourceSupplier> suppliers = new ArrayList<>();
        for (PowerControlItem item : powerControls) {
            suppliers.add(new ResourceSupplier<PowerControlItem>() {
                @Override
                public PowerControlItem get() {
                    // Returns the element already read, so get never makes a request and never
                    // throws.
                    return item;
                }

                @Override
                public URI getUri() {
                    // Computed on each call from the element's @odata.id; null when it has none,
                    // and URI.create throws for an invalid string.
                    return item.getOdataId() == null ? null : URI.create(item.getOdataId());
                }
            });
        }
        return suppliers;
    }

    public List<VoltageItem> getVoltagesList() {
        return voltages;
    }

    public List<PowerSupplyItem> getPowerSuppliesList() {
        return powerSupplies;
    }
}
