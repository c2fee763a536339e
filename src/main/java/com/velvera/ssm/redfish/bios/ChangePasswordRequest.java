/*
 * Carries the password name and the old and new passwords as a JSON body, filled through setters
 * before it is sent.
 */
package com.velvera.ssm.redfish.bios;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of the Bios.ChangePassword action.
 */
public class ChangePasswordRequest {
    /**
     * No inclusion rule is declared, so under Jackson's default inclusion a field left unset is
     * written as null rather than left out.
     */
    @JsonProperty("PasswordName")
    private String passwordName;

    @JsonProperty("OldPassword")
    private String oldPassword;

    @JsonProperty("NewPassword")
    private String newPassword;

    public void setPasswordName(String passwordName) {
        this.passwordName = passwordName;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
