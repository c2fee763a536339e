/*
 * Request body for patching a Redfish VirtualMedia member; NON_NULL leaves EjectPolicy out of the
 * JSON until it is set.
 */
package com.velvera.ssm.redfish.vm;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class VirtualMediaUpdateParameters {
    @JsonProperty("EjectPolicy")
    private String ejectPolicy;

    public String getEjectPolicy() {
        return ejectPolicy;
    }

    public void setEjectPolicy(String ejectPolicy) {
        this.ejectPolicy = ejectPolicy;
    }
}
