/*
 * Holds one licence as Jackson reads it: the CAP id string and a map, built from the Features
 * object, from each Feature to its enabled flag.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.EnumMap;
import java.util.Map;

/**
 * One Intel On Demand licence of a processor: its CAP id and, per feature it covers, whether the
 * feature is enabled.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IntelOnDemandLicenseObject {
    @JsonProperty("IntelCAPID")
    private String intelCAPID;

    /**
     * Keys are matched to Feature constants by name, so {"SGX": true} yields SGX mapped to TRUE;
     * without a Features property, the map stays the empty EnumMap.
     */
    @JsonProperty("Features")
    private Map<Feature, Boolean> featuresMap = new EnumMap<>(Feature.class);

    public String getIntelCAPID() {
        return intelCAPID;
    }

    public Map<Feature, Boolean> getFeaturesMap() {
        return featuresMap;
    }

    /**
     * The features an On Demand licence can enable.
     */
    public enum Feature {
        SGX,
        QAT,
        DLB,
        DSA,
        IAA
    }
}
