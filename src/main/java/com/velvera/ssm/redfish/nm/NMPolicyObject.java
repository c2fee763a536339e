/*
 * Jackson fills the private fields by name without setters, callers read them through getters
 * only, and unknown members of the entry are skipped.
 */
package com.velvera.ssm.redfish.nm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One Policy entry of the SmcNodeManager resource; absent values read 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NMPolicyObject {
    /**
     * A primitive int, so a PolicyID of 0 cannot be told apart from a missing one.
     */
    @JsonProperty("PolicyID")
    private int policyID;

    @JsonProperty("PowerLimit")
    private int powerLimit;

    /**
     * Kept as the raw integer sent; nothing here decodes which actions it selects.
     */
    @JsonProperty("PolicyExceptionActions")
    private int policyExceptionActions;

    @JsonProperty("PolicyTriggerLimit")
    private int policyTriggerLimit;

    @JsonProperty("StatReportingPeriod")
    private int statReportingPeriod;

    @JsonProperty("CorrectionTimeLimit")
    private int correctionTimeLimit;

    public int getPolicyID() {
        return policyID;
    }

    public int getPowerLimit() {
        return powerLimit;
    }

    public int getPolicyExceptionActions() {
        return policyExceptionActions;
    }

    public int getPolicyTriggerLimit() {
        return policyTriggerLimit;
    }

    public int getStatReportingPeriod() {
        return statReportingPeriod;
    }

    public int getCorrectionTimeLimit() {
        return correctionTimeLimit;
    }
}
