/*
 * Builds the JSON body for creating a power policy, adding domain, limit exception, correction
 * type, storage, status, reporting period and trigger to the correction, limit and id fields of
 * PolicyRequest. Every field except domain starts with a default: no action, auto correction,
 * volatile storage, a five-second reporting period and an always-on trigger. A caller therefore
 * needs to set only the domain and the values it wants to change. None of these fields carries a
 * NON_NULL rule, unlike the update request.
 */
package com.velvera.ssm.redfish.oem.nm.policy;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PolicyCreateRequest extends PolicyRequest {

    /**
     * Passed as the first constructor argument of the default trigger, which PolicyTrigger stores
     * as its trigger limit, so the default body sends TriggerLimit 0.
     */
    public static final int DEFAULT_COMPONENT_ID = 0;
    /**
     * Also used by PolicyTrigger as the initial value of its own type field.
     */
    public static final String DEFAULT_TRIGGER_TYPE = "AlwaysOn";
    /**
     * An ISO 8601 duration string meaning five seconds.
     */
    public static final String DEFAULT_STATISTICS_REPORTING_PERIOD = "PT5S";

    /**
     * Reference to the resource from which statistics are collected by this power policy.
     */
    @JsonProperty("Domain")
    private String domain;

    /**
     * Defines how to handle the policy exception.
     */
    @JsonProperty("LimitException")
    private String limitException = LimitException.NO_ACTION.getValue();

    /**
     * Indicates the level of correction to bring the Undercaptured power under limit.
     */
    @JsonProperty("PowerCorrectionType")
    private String powerCorrectionType = PowerCorrectionType.AUTO.getValue();

    /**
     * Defaults to "Volatile", so a policy created without calling setPolicyStorage is sent with
     * volatile storage.
     */
    @JsonProperty("PolicyStorage")
    private String policyStorage = PolicyStorage.VOLATILE.getValue();

    /**
     * Current status of a policy.
     */
    @JsonProperty("Status")
    private PolicyStatus status = new PolicyStatus();

    @JsonProperty("StatisticsReportingPeriod")
    private String statisticsReportingPeriod = DEFAULT_STATISTICS_REPORTING_PERIOD;

    /**
     * Each request gets its own trigger object, so changing one request's trigger through
     * getTrigger leaves other requests untouched.
     */
    @JsonProperty("Trigger")
    private PolicyTrigger trigger = new PolicyTrigger(DEFAULT_COMPONENT_ID , DEFAULT_TRIGGER_TYPE);

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public PolicyTrigger getTrigger() {
        return trigger;
    }

    public void setTrigger(PolicyTrigger trigger) {
        this.trigger = trigger;
    }

    public String getDomain() {
        return domain;
    }

    public String getLimitException() {
        return limitException;
    }

    public void setLimitException(String limitException) {
        this.limitException = limitException;
    }

    public String getPowerCorrectionType() {
        return powerCorrectionType;
    }

    public void setPowerCorrectionType(String powerCorrectionType) {
        this.powerCorrectionType = powerCorrectionType;
    }

    public String getPolicyStorage() {
        return policyStorage;
    }

    public void setPolicyStorage(String policyStorage) {
        this.policyStorage = policyStorage;
    }

    public PolicyStatus getStatus() {
        return status;
    }

    public void setStatus(PolicyStatus status) {
        this.status = status;
    }

    public String getStatisticsReportingPeriod() {
        return statisticsReportingPeriod;
    }

    public void setStatisticsReportingPeriod(String statisticsReportingPeriod) {
        this.statisticsReportingPeriod = statisticsReportingPeriod;
    }
}
