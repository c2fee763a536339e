/*
 * Builds the JSON body for changing an existing power policy. No field has a default, and every
 * field except the reporting period is marked NON_NULL, so only the values a caller sets appear in
 * the body. The domain is given as an ODataId link under the key "Domains", not as the plain
 * "Domain" string of the create request.
 */
package com.velvera.ssm.redfish.oem.nm.policy;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.resources.ODataId;

public class PolicyUpdateRequest extends PolicyRequest {

    /**
     * Defines how to handle the policy exception.
     */
    @JsonProperty("LimitException")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String limitException;

    @JsonProperty("Domains")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private ODataId domainODataId;

    /**
     * Indicates the level of correction to bring the Undercaptured power under limit.
     */
    @JsonProperty("PowerCorrectionType")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String powerCorrectionType;

    @JsonProperty("PolicyStorage")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String policyStorage;

    /**
     * Current status of a policy.
     */
    @JsonProperty("Status")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private PolicyStatus status;

    /**
     * This field carries no NON_NULL rule, so whether an unset value is written as null depends on
     * the mapper's default inclusion.
     */
    @JsonProperty("StatisticsReportingPeriod")
    private String statisticsReportingPeriod;

    /**
     * Stays null unless set, so no Trigger key is sent by default; a trigger that is set still
     * omits whichever of its own fields is null.
     */
    @JsonProperty("Trigger")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private PolicyTrigger trigger;

    public String getLimitException() {
        return limitException;
    }

    public void setLimitException(String limitException) {
        this.limitException = limitException;
    }

    public String getPowerCorrectionType() {
        return powerCorrectionType;
    }

    public PolicyTrigger getTrigger() {
        return trigger;
    }

    public void setPowerCorrectionType(String powerCorrectionType) {
        this.powerCorrectionType = powerCorrectionType;
    }

    public void setTrigger(PolicyTrigger trigger) {
        this.trigger = trigger;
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

    public ODataId getDomainODataId() {
        return domainODataId;
    }

    public void setDomainODataId(ODataId domainODataId) {
        this.domainODataId = domainODataId;
    }
}
