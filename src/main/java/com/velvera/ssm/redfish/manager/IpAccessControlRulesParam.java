/*
 * PATCH body {"Rules":[...]} that ManagerResourceController sends to an IP access control URI to
 * carry filter rules.
 */
package com.velvera.ssm.redfish.manager;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class IpAccessControlRulesParam {

    @JsonProperty("Rules")
    private List<FilterRuleParam> rules;

    public List<FilterRuleParam> getRules() {
        return rules;
    }

    public void setRules(List<FilterRuleParam> rules) {
        this.rules = rules;
    }
}
