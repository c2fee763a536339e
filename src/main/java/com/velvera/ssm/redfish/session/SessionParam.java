/*
 * Jackson writes it as the JSON login body under the keys UserName and Password; it has setters
 * but no getters, so it is write-only.
 */
package com.velvera.ssm.redfish.session;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of a session login POST.
 */
public class SessionParam {
    @JsonProperty("UserName")
    private String username;

    @JsonProperty("Password")
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
