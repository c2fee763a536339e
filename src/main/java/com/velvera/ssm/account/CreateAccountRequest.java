/*
 * Jackson serializes the private fields under the Redfish property names given by their
 * @JsonProperty annotations. The class has setters only, so the field annotations alone decide the
 * JSON names. Enabled is a primitive and goes out as false when never set; accountTypes holds
 * strings such as AccountType.getName() values.
 */
package com.velvera.ssm.account;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The body of a POST that creates a BMC account.
 */
public class CreateAccountRequest {
    @JsonProperty("UserName")
    private String username;

    @JsonProperty("Password")
    private String password;

    @JsonProperty("RoleId")
    private String roleId;

    @JsonProperty("Enabled")
    private boolean enabled;

    @JsonProperty("AccountTypes")
    private List<String> accountTypes;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAccountTypes(List<String> accountTypes) {
        this.accountTypes = accountTypes;
    }
}
