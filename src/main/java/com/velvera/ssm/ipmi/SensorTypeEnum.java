/*
 * Maps IPMI sensor type codes to display names, with lookups by code and by name, and marks some
 * types as switch types. ALL (-1) and UNKNOWN (Integer.MAX_VALUE) sit outside the range a byte
 * code can take.
 */
package com.velvera.ssm.ipmi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum SensorTypeEnum {
    ALL("All", -1),
    TEMPERATURE("Temperature", 0x01),
    VOLTAGE("Voltage", 0x02),
    FAN("FAN", 0x04),
    CHASSIS("ChassisIntrusion", 0x05),
    POWER("PowerSupply", 0x08),
    MODULE("Module", 0x15),
    CURRENT("Current", 0x5C),
    WATT("Watt", 0x06),
    /**
     * The byte cast sign-extends, so this value is -64, not 192; valueOf finds it only when given
     * -64.
     */
    THERMALTEXT("ThermalText", (byte) 0xC0),
    WATCHDOG("Watchdog", 0x23),
    BATTERY("Battery", 0x29),
    SWHSTATUS("SwhStatus", (byte) 0xC3),
    SYSSTATUS("SystemStatus", (byte) 0xC4),
    PWCONSUMPTION("PW Consumption", (byte) 0xC1),
    HDD("Hdd", 0x0d),
    UNKNOWN("Unknown", Integer.MAX_VALUE);

    private static Logger logger = LoggerFactory.getLogger(SensorTypeEnum.class);
    private final String mShortname;
    private final int mValue;

    SensorTypeEnum(final String shortname, final int value) {
        this.mShortname = shortname;
        this.mValue = value;
    }

    public int getValue() {
        return this.mValue;
    }

    public String getName() {
        return this.mShortname;
    }

    /**
     * A linear scan that returns null, not UNKNOWN, when no code matches, and logs the miss at
     * debug level. For example, valueOf(-1) gives ALL.
     */
    public static SensorTypeEnum valueOf(final int value) {
        SensorTypeEnum[] values = SensorTypeEnum.values();
        for (SensorTypeEnum e : values) {
            if (e.getValue() == value) {
                return e;
            }
        }
        logger.debug("SensorTypeEnum convertion:{}", value);
        return null;
    }

    /**
     * The match is exact and case-sensitive on the display name: "FAN" matches but "Fan" does not,
     * and "PW Consumption" includes its space. The method returns null when nothing matches.
     */
    public static SensorTypeEnum parseString(String value) {
        SensorTypeEnum[] values = SensorTypeEnum.values();
        SensorTypeEnum result = null;
        for (SensorTypeEnum e : values) {
            if (e.getName().equals(value)) {
                result = e;
                break;
            }
        }
        return result;
    }

    /**
     * Whether the given sensor type is one of the switch types
     * @param sensorType sensor type
     */
    public static boolean isSwitchType(SensorTypeEnum sensorType) {
        // A null sensorType, for example from a failed valueOf, counts as not a switch type.
        if (sensorType == null) {
            return false;
        }
        return POWER.equals(sensorType)
                || CHASSIS.equals(sensorType)
                || WATCHDOG.equals(sensorType)
                || BATTERY.equals(sensorType)
                || SWHSTATUS.equals(sensorType)
                || SYSSTATUS.equals(sensorType)
                || HDD.equals(sensorType);
    }

    /**
     * Whether the sensor type with the given value is one of the switch types
     * @param sensorType sensor type
     */
    public static boolean isSwitchType(int sensorType) {
        // For example, 0x08 resolves to POWER and gives true, and 0x01 gives false. The int 0xC3
        // (195) finds no constant and gives false, so a caller must pass the sign-extended byte
        // value -61.
        return isSwitchType(SensorTypeEnum.valueOf(sensorType));
    }

    /**
     * True if queryType is ALL or equals targetType
     */
    public static boolean isExpectedType(SensorTypeEnum queryType, SensorTypeEnum targetType) {
        // ALL acts as a wildcard; otherwise identity is compared, so a null queryType matches only
        // a null targetType.
        return queryType == SensorTypeEnum.ALL || queryType == targetType;
    }

}
