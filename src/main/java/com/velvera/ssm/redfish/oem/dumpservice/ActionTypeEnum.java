/*
 * Each constant carries the exact ActionType string sent; use getValue(), since name() gives the
 * upper-case form, for example "CREATE" instead of "Create".
 */
package com.velvera.ssm.redfish.oem.dumpservice;

/**
 * The ActionType of an OemDumpService.Collect request: create a dump file, ask whether it is
 * ready, or download it.
 */
public enum ActionTypeEnum {
    CREATE("Create"),
    QUERY("Query"),
    DOWNLOAD("Download");

    private final String value;

    ActionTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
