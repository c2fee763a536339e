/*
 * A plain mutable bean with one setter per value and no validation; values read back exactly as
 * they were set.
 */
package com.velvera.ssm.redfish.processor;

import java.util.List;

/**
 * One Intel On Demand licence of a processor: its CAP id, position, and the features it covers and enables.
 */
public class IntelOnDemandLicense {
    private String intelCAPID;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int capIndex;
    /**
     * Both lists are stored as passed, not copied, so later changes to the caller's list show
     * through the getters; each reads null until set, and nothing checks that the enabled features
     * are among the capability features.
     */
    private List<String> capabilityFeatures;
    private List<String> enabledFeatures;

    public String getIntelCAPID() {
        return intelCAPID;
    }

    public void setIntelCAPID(String intelCAPID) {
        this.intelCAPID = intelCAPID;
    }

    public int getCapIndex() {
        return capIndex;
    }

    public void setCapIndex(int capIndex) {
        this.capIndex = capIndex;
    }

    public List<String> getCapabilityFeatures() {
        return capabilityFeatures;
    }

    public void setCapabilityFeatures(List<String> capabilityFeatures) {
        this.capabilityFeatures = capabilityFeatures;
    }

    public List<String> getEnabledFeatures() {
        return enabledFeatures;
    }

    public void setEnabledFeatures(List<String> enabledFeatures) {
        this.enabledFeatures = enabledFeatures;
    }
}
