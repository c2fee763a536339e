/*
 * Tags where a sensor reading comes from; each constant carries a fixed number, which getValue
 * returns.
 */
package com.velvera.ssm.bmc.sensor;

/**
 * Where a sensor reading comes from.
 */
public enum SensorSource {
    /**
     * A sensor read from a device behind the BMC (power supply, smart battery) rather than from the
     * BMC's own sensor records.
     */
    BBP(2);

    private final int value;

    SensorSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
