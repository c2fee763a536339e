/*
 * Lists the chassis forms, each paired with its exact JSON string. A string is turned back into a
 * constant by EnumeratedType.stringToEnum, which scans the constants in declaration order and
 * throws IllegalArgumentException for a form not listed here.
 */
package com.intel.podm.common.types;

/**
 * The physical form of a chassis (Chassis.ChassisType). The JSON form is the value.
 */
public enum ChassisType implements EnumeratedType {
    RACK("Rack"),
    BLADE("Blade"),
    ENCLOSURE("Enclosure"),
    STAND_ALONE("StandAlone"),
    RACK_MOUNT("RackMount"),
    CARD("Card"),
    CARTRIDGE("Cartridge"),
    ROW("Row"),
    POD("Pod"),
    EXPANSION("Expansion"),
    SIDECAR("Sidecar"),
    ZONE("Zone"),
    SLED("Sled"),
    SHELF("Shelf"),
    DRAWER("Drawer"),
    MODULE("Module"),
    COMPONENT("Component"),
    IP_BASED_DRIVE("IPBasedDrive"),
    RACK_GROUP("RackGroup"),
    STORAGE_ENCLOSURE("StorageEnclosure"),
    IMMERSION_TANK("ImmersionTank"),
    HEAT_EXCHANGER("HeatExchanger"),
    POWER_STRIP("PowerStrip"),
    /**
     * Only the exact string Other yields OTHER; an unlisted form throws in stringToEnum instead of
     * falling back to this constant.
     */
    OTHER("Other");

    private final String value;

    ChassisType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
