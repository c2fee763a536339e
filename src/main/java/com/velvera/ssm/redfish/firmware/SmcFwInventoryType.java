/*
 * BIOS and BMC slot kinds; getId supplies each slot's URI path segment.
 */
package com.velvera.ssm.redfish.firmware;

public enum SmcFwInventoryType {
    BIOS("BIOS"),
    BMC("BMC");

    private String id;

    SmcFwInventoryType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
