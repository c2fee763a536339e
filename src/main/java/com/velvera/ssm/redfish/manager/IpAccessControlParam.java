/*
 * Serializes to {"ServiceEnabled": true} or {"ServiceEnabled": false} once the setter has been
 * called.
 */
package com.velvera.ssm.redfish.manager;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of a PATCH that switches IP access control on or off.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IpAccessControlParam {
    /**
     * Boxed, so a param whose setter was never called serializes to an empty object under
     * NON_NULL.
     */
    @JsonProperty("ServiceEnabled")
    private Boolean serviceEnabled;

    public Boolean getServiceEnabled() {
        return serviceEnabled;
    }

    public void setServiceEnabled(Boolean serviceEnabled) {
        this.serviceEnabled = serviceEnabled;
    }
}
