/*
 * Three result statuses, each paired with a display label that getName returns, such as "Not
 * Supported" for NOT_SUPPORT.
 */
package com.velvera.ssm.ipmi.nm;

public enum ResultStatusEnum {
    OK("OK"),
    CRITICAL("Critical"),
    NOT_SUPPORT("Not Supported");

    private String name;

    ResultStatusEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
