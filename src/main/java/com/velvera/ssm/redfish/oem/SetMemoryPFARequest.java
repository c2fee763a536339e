/*
 * Builds the PATCH body from up to two members, the next PFA value and an alert id, each set
 * independently.
 */
package com.velvera.ssm.redfish.oem;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of a PATCH of the memory PFA setting; only the set members are sent.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SetMemoryPFARequest {
    /**
     * Accepts any string; nothing here ties it to the values of MemoryPFASupportEnum.
     */
    @JsonProperty("MemoryPFANext")
    private String memoryPfaNext;

    /**
     * Boxed so it can stay null and be omitted; as an int it would always be sent, as 0 when
     * unset.
     */
    @JsonProperty("AlertId")
    private Integer alertId;

    public void setMemoryPfaNext(String memoryPfaNext) {
        this.memoryPfaNext = memoryPfaNext;
    }

    public void setAlertId(Integer alertId) {
        this.alertId = alertId;
    }
}
