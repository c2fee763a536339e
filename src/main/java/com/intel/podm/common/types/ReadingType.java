/*
 * Sensor reading kinds with their JSON strings. EnumeratedType.stringToEnum matches these exactly,
 * so the unit suffixes must keep their case, for example EnergykWh and PressurekPa with a
 * lowercase k.
 */
package com.intel.podm.common.types;

/**
 * What a sensor measures (Sensor.ReadingType). The JSON form is the value.
 */
public enum ReadingType implements EnumeratedType {
    TEMPERATURE("Temperature"),
    HUMIDITY("Humidity"),
    POWER("Power"),
    ENERGY_KWH("EnergykWh"),
    ENERGY_JOULES("EnergyJoules"),
    ENERGY_WH("EnergyWh"),
    CHARGE_AH("ChargeAh"),
    VOLTAGE("Voltage"),
    CURRENT("Current"),
    FREQUENCY("Frequency"),
    PRESSURE("Pressure"),
    PRESSURE_KPA("PressurekPa"),
    PRESSURE_PA("PressurePa"),
    LIQUID_LEVEL("LiquidLevel"),
    ROTATIONAL("Rotational"),
    /**
     * AIR_FLOW and AIR_FLOW_CMM are separate constants with distinct strings, AirFlow and
     * AirFlowCMM; the same holds for the liquid flow pair.
     */
    AIR_FLOW("AirFlow"),
    AIR_FLOW_CMM("AirFlowCMM"),
    LIQUID_FLOW("LiquidFlow"),
    LIQUID_FLOW_LPM("LiquidFlowLPM"),
    BAROMETRIC("Barometric"),
    ALTITUDE("Altitude"),
    PERCENT("Percent"),
    ABSOLUTE_HUMIDITY("AbsoluteHumidity"),
    HEAT("Heat");

    private final String value;

    ReadingType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
