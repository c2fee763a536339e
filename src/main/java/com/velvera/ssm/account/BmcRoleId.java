/*
 * Pairs each BMC role constant with the role string sent in requests, e.g. ADMINISTRATOR to
 * "Administrator".
 */
package com.velvera.ssm.account;

public enum BmcRoleId {
    ADMINISTRATOR("Administrator"),
    OPERATOR("Operator"),
    READ_ONLY("ReadOnly");

    private final String name;

    BmcRoleId(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
