/*
 * Fixed integer codes for sensor kinds as published over SNMP; getValue gives the code.
 */
package com.velvera.ssm.common.enums;

/**
 * Sensor type numbers published over SNMP, one per kind of monitored item.
 */
public enum SNMPSensorTypeEnum {
    /**
     * The numbers are explicit rather than ordinals, so constants can be reordered without
     * changing what SNMP managers receive; changing a number does change it.
     */
    TEMP(1),
    FAN(2),
    VOLTAGE(3),
    POWER(4),
    SWITCH(5),
    STORAGE(6),
    CECC(7),
    UECC(8);

    private final int value;

    SNMPSensorTypeEnum(int aValue) {
        value = aValue;
    }

    public int getValue() {
        return value;
    }
}
