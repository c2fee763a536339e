/*
 * Holds one parsed On Demand licence: its identifier, its position in the list, and two lists of
 * feature names.
 */
package com.velvera.ssm.dao.systemInfo.mapper.processor;

import java.io.Serializable;
import java.util.List;

/**
 * One Intel On Demand licence of a processor, read from the JSON the processor inventory gives
 * (its "Intel On Demand Licenses" field). capIndex is the licence's place in that list, from 0.
 */
public class IODLicenseCAPInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String intelCAPID;
    /**
     * Defaults to 0, so an unset index reads the same as the first licence.
     */
    private int capIndex;
    /**
     * Stored as passed, not copied, and null until set. List is not Serializable itself, so
     * serializing the bean needs a serializable implementation such as ArrayList.
     */
    private List<String> capabilityFeatures;
    /**
     * Separate from capabilityFeatures, and nothing here checks that it is a subset of it.
     */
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
