/*
 * Maps a chassis Thermal payload's Temperatures and Fans arrays onto lists that Jackson fills and
 * the two getters hand out; the @OdataTypes pattern lets ResourceProvider pick this class when an
 * @odata.type string matches it.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The legacy Thermal resource of a chassis: temperatures and fans. Accepts
 * #Thermal.v1_7_0.Thermal, #Thermal.1.7.0.Thermal and #Thermal.Thermal. The list getters declare
 * WebClientRequestException like the link getters of other resources, which callers handle.
 */
@OdataTypes("#Thermal(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Thermal")
public class ThermalResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    /**
     * Starts as an empty list, so a payload without Temperatures yields an empty list, not null.
     */
    @JsonProperty("Temperatures")
    private List<TemperatureItem> temperatures = new ArrayList<>();

    @JsonProperty("Fans")
    private List<ThermalFanItem> fans = new ArrayList<>();

    /**
     * Returns the field itself, not a copy, so changes made by the caller show in this resource.
     */
    public List<TemperatureItem> getTemperaturesList() throws WebClientRequestException {
        return temperatures;
    }

    public List<ThermalFanItem> getFansList() throws WebClientRequestException {
        return fans;
    }
}
