/*
 * Holds the threshold and type of a policy trigger as sent in create and update bodies; either
 * field is left out of the JSON when null.
 */
package com.velvera.ssm.redfish.oem.nm.policy;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PolicyTrigger {
    /**
     * Threshold value on which policy gets triggered.
     */
    @JsonProperty("TriggerLimit")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private Integer triggerLimit;

    /**
     * The only constructor always overwrites this initializer, so passing null as the type drops
     * TriggerType from the JSON instead of sending "AlwaysOn".
     */
    @JsonProperty("TriggerType")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String triggerType = PolicyCreateRequest.DEFAULT_TRIGGER_TYPE;

    public PolicyTrigger(Integer triggerLimit, String triggerType) {
        this.triggerLimit = triggerLimit;
        this.triggerType = triggerType;
    }

    public Integer getTriggerLimit() {
        return triggerLimit;
    }

    public void setTriggerLimit(Integer triggerLimit) {
        this.triggerLimit = triggerLimit;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }
}
