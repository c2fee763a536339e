package com.velvera.ssm.redfish.firmwareinventory;

/**
 * A class which stands for firmware inventory type enumeration.
 */
public enum FwInventoryType {
    /**
     * The string is written out as targetedComponent, so changing it changes the reported value.
     */
    MB_CPLD("MB_CPLD"),
    FANBOARD_CPLD("FANBOARD_CPLD"),
    BACKPLANE_CPLD("BACKPLANE_CPLD"),
    NETWORK_ADAPTER_CPLD("NETWORK_ADAPTER_CPLD");

    private final String type;

    FwInventoryType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
