/*
 * Serves both directions: the no-argument constructor lets Jackson build it from a response, the
 * one-argument constructor builds one to send, and NON_NULL leaves State out when it is null.
 */
package com.velvera.ssm.redfish.oem.nm.policy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The Status of a node manager policy: its State, "Enabled" or "Disabled".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PolicyStatus {
    @JsonProperty("State")
    private String state;

    public PolicyStatus() {
    }

    public PolicyStatus(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
