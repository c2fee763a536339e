/*
 * One constant, REDFISH; getName returns its text "Redfish", which differs in case from name().
 */
package com.velvera.ssm.account;

/**
 * The services an account may use (its AccountTypes); getName gives the Redfish value.
 */
public enum AccountType {
    REDFISH("Redfish");

    private final String name;

    AccountType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
