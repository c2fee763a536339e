/*
 * Mutable value object for one power policy whose fluent setters allow chained building, for
 * example new NodeManagerPolicy().setPolicyID(1).setEnabled(true).setPowerLimit(300). No setter
 * checks its value, and unset fields stay 0 or false.
 */
package com.velvera.ssm.ipmi.nm;

/**
 * A Node Manager power policy: its limit in watts and when and how it is enforced. Setters
 * return this so a policy can be built in one expression.
 */
public class NodeManagerPolicy {
    private int policyID;
    private boolean enabled;
    /**
     * The exception actions are kept as one raw byte, stored and returned unchanged.
     */
    private byte policyExceptionActions;
    /**
     * Kept as a plain int, separate from powerLimit; nothing relates the two values here.
     */
    private int policyTriggerLimit;
    private int powerLimit;
    /**
     * The reporting period and the correction time limit are stored as given, with no range
     * applied.
     */
    private int statReportingPeriod;
    private int correctionTimeLimit;

    public int getPolicyID() {
        return policyID;
    }

    public NodeManagerPolicy setPolicyID(int policyID) {
        this.policyID = policyID;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public NodeManagerPolicy setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public byte getPolicyExceptionActions() {
        return policyExceptionActions;
    }

    public NodeManagerPolicy setPolicyExceptionActions(byte policyExceptionActions) {
        this.policyExceptionActions = policyExceptionActions;
        return this;
    }

    public int getPolicyTriggerLimit() {
        return policyTriggerLimit;
    }

    public NodeManagerPolicy setPolicyTriggerLimit(int policyTriggerLimit) {
        this.policyTriggerLimit = policyTriggerLimit;
        return this;
    }

    public int getPowerLimit() {
        return powerLimit;
    }

    public NodeManagerPolicy setPowerLimit(int powerLimit) {
        this.powerLimit = powerLimit;
        return this;
    }

    public int getStatReportingPeriod() {
        return statReportingPeriod;
    }

    public NodeManagerPolicy setStatReportingPeriod(int statReportingPeriod) {
        this.statReportingPeriod = statReportingPeriod;
        return this;
    }

    public int getCorrectionTimeLimit() {
        return correctionTimeLimit;
    }

    public NodeManagerPolicy setCorrectionTimeLimit(int correctionTimeLimit) {
        this.correctionTimeLimit = correctionTimeLimit;
        return this;
    }
}
