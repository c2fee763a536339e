/*
 * Jackson request body carrying an optional Enabled flag and a ForceLogout flag nested under Oem
 * and then Velvera. The setters and the @JsonIgnore getters reach the nested value through the Oem
 * chain that is built at construction.
 */
package com.velvera.ssm.redfish.user;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Serialised as "Enabled" plus "Oem" → "Velvera" → "ForceLogout". "Enabled" is left out while
 * null.
 */
public class ForceLogoutRequest {
    @JsonProperty("Enabled")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Boolean enable;

    /**
     * Built at construction so that setForceLogout can write through oem.velveraOem without null
     * checks; because it is never null, Oem is always serialised.
     */
    @JsonProperty("Oem")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Oem oem = new Oem();

    @JsonIgnore
    public Boolean getEnable() {
        return this.enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setForceLogout(Boolean isForceLogout) {
        oem.velveraOem.forceLogout = isForceLogout;
    }

    @JsonIgnore
    public Boolean getForceLogout() {
        return oem.velveraOem.forceLogout;
    }

    private static class Oem {
        @JsonProperty("Velvera")
        private VelveraOem velveraOem = new VelveraOem();

        private static class VelveraOem {
            @JsonProperty("ForceLogout")
            private Boolean forceLogout;
        }
    }
}
