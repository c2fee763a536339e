/*
 * Mutable parameter object passed to the add, delete, get and update power policy commands in this
 * package. Every field except enabled is a boxed Integer that stays null until set.
 */
package com.velvera.ssm.bmc.powermgt;

public class PowerPolicyRequest {
    private Integer policyId;
    /**
     * Setters store values as given, with no range or sign check.
     */
    private Integer limit;
    private Integer correctionTimeMs;
    private Integer reportingPeriod;
    /**
     * Primitive, so it is never null and reads false until setEnabled(true) is called.
     */
    private boolean enabled;
    private Integer targetId;

    public Integer getPolicyId() {
        return policyId;
    }

    public void setPolicyId(Integer policyId) {
        this.policyId = policyId;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getCorrectionTimeMs() {
        return correctionTimeMs;
    }

    public void setCorrectionTimeMs(Integer correctionTimeMs) {
        this.correctionTimeMs = correctionTimeMs;
    }

    public Integer getReportingPeriod() {
        return reportingPeriod;
    }

    public void setReportingPeriod(Integer reportingPeriod) {
        this.reportingPeriod = reportingPeriod;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Integer getTargetId() {
        return targetId;
    }

    public void setTargetId(Integer targetId) {
        this.targetId = targetId;
    }
}
