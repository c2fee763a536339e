/*
 * Jackson writes it as {"Password": value}; with no getter, the password can be set but never read
 * back from this object.
 */
package com.velvera.ssm.redfish.user;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of a PATCH that changes an account's password.
 */
public class ChangeBMCPasswordRequest {
    @JsonProperty("Password")
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
