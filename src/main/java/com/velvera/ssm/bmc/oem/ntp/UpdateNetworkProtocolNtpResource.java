/*
 * JSON body with a ProtocolEnabled flag and an NTPServers array, whose getters and setters pass
 * values straight through.
 */
package com.velvera.ssm.bmc.oem.ntp;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ArrayNode;

/**
 * NON_NULL drops unset fields when serialized, so a body can carry only NTPServers or only
 * ProtocolEnabled.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpdateNetworkProtocolNtpResource {
    @JsonProperty("ProtocolEnabled")
    private Boolean protocolEnabled;

    @JsonProperty("NTPServers")
    private ArrayNode nptServers;

    public Boolean getProtocolEnabled() {
        return protocolEnabled;
    }

    public void setProtocolEnabled(Boolean protocolEnabled) {
        this.protocolEnabled = protocolEnabled;
    }

    public ArrayNode getNptServers() {
        return nptServers;
    }

    public void setNptServers(ArrayNode nptServers) {
        this.nptServers = nptServers;
    }
}
