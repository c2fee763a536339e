/*
 * Carries one rule's address, prefix length and policy as a write-only body; under NON_NULL, a
 * member left unset is left out of the JSON rather than sent as null.
 */
package com.velvera.ssm.redfish.manager;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One IP access control rule, as POSTed to the FilterRules collection.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FilterRuleParam {
    @JsonProperty("Address")
    private String address;

    /**
     * Boxed Integer, not int, so an unset length stays null and is dropped instead of being sent
     * as 0.
     */
    @JsonProperty("PrefixLength")
    private Integer prefixLength;

    @JsonProperty("Policy")
    private String policy;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPrefixLength(Integer prefixLength) {
        this.prefixLength = prefixLength;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }
}
