/*
 * Builds power supply sensor names and SensorBean objects tagged with the BBP source, and converts
 * between numeric member IDs and location labels such as A1 or B4. Reading sensors share one base
 * bean with default limits and INFO severity, then set reading, type and unit per kind. Location
 * helpers parse sensor names by trailing digits or by last word, and getCmmPowerSupplyMemberId
 * reverses getLocation through the location table.
 */
package com.velvera.ssm.bmc.sensor;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.PowerSensorEnum;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.plugin.SeverityEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

/**
 * Utility for power supply sensor BBP sensor.
 *
 */
public class PSSensorUtil {
    /**
     * Default limits applied to every reading sensor; fan sensors raise the low limit to
     * FAN_LOW_LIMIT.
     */
    public static final double HI_LIMIT = 10000;
    public static final double LOW_LIMIT = 0;
    public static final double FAN_LOW_LIMIT = 720;
    /**
     * Anchored at the end, so digits earlier in a name, like the 1 in Fan1, are ignored.
     */
    private static final Pattern END_OF_NUMBERS_PATTERN = Pattern.compile("\\d+$");
    /**
     * Matches any non-digit; a location containing one is treated as a blade or CMM location
     * rather than a plain number.
     */
    private static final Pattern HAS_NON_DIGIT_PATTERN = Pattern.compile("\\D");
    /**
     * Indexed by member ID: member 0 is A1, member 4 is B1, member 7 is B4.
     */
    private static final String [] POWER_SUPPLY_LOCATION_ID = { "A1", "A2", "A3", "A4", "B1", "B2", "B3", "B4" };
    
    private static final int SENSOR_SOURCE = SensorSource.BBP.getValue();

    /**
     * Sensor item names for FRU-based and PMBus-based power supply readings; both public mutable
     * lists are filled once by the static blocks below.
     */
    public static final List<String> FRU_SENSOR_ITEMS = new ArrayList<>();
    public static final List<String> PMBUS_SENSOR_ITEMS = new ArrayList<>();

    static {
        FRU_SENSOR_ITEMS.add(PowerSensorEnum.Fan1.getName());
        FRU_SENSOR_ITEMS.add(PowerSensorEnum.Fan2.getName());
        FRU_SENSOR_ITEMS.add(PowerSensorEnum.Temperature.getName());
        FRU_SENSOR_ITEMS.add(PowerSensorEnum.Status.getName());
    }

    static {
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.Fan1.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.Fan2.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.Temperature1.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.Temperature2.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.ACInputCurrent.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.DC12VOutputCurrent.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.ACInputPower.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.DC12VOutputPower.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.ACInputVoltage.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.DC12VOutputVoltage.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.Status.getName());
    }
    
    /**
     * Joins PS, the index, a space and the item through StringUtil.apendStrings.
     */
    public static String cookSensorName(int index, String sensorItem) {
        return StringUtil.apendStrings("PS", index, " ", sensorItem);
    }
    
    /**
     * Member ID 4 with item Fan1 gives PSUB1Fan1, with no separators.
     */
    public static String cookCmmSensorName(String memberId, String sensorItem) {
        return String.format("PSU%s%s", getLocation(memberId), sensorItem);
    }
    
    /**
     * memberId must be a decimal string from 0 to 7; other input throws NumberFormatException or
     * ArrayIndexOutOfBoundsException.
     */
    public static String getLocation(String memberId) {
        return POWER_SUPPLY_LOCATION_ID[Integer.valueOf(memberId)];
    }
    
    /**
     * Shared starting point for reading sensors: monitored, BBP source, default limits and INFO
     * severity; callers override only what differs.
     */
    private static SensorBean createBasicSensorBean(String name) {
        SensorBean sb = new SensorBean();
        
        sb.setMonitored(true);
        sb.setName(name);
        sb.setLowLimit(LOW_LIMIT); 
        sb.setHiLimit(HI_LIMIT);
        sb.setSource(SENSOR_SOURCE);
        // default state
        sb.setSeverity(SeverityEnum.INFO);
        return sb;
    }
    
    public static SensorBean createCurrentSensor(String name, double reading) {
        SensorBean sb = createBasicSensorBean(name);
        sb.setReading(reading);
        sb.setSensorType(SensorTypeEnum.CURRENT.getValue());
        sb.setUnit("Amps");
        return sb;
    }
    
    public static SensorBean createTemperatureSensor(String name, double reading) {
        SensorBean sb = createBasicSensorBean(name);
        sb.setReading(reading);
        sb.setSensorType(SensorTypeEnum.TEMPERATURE.getValue());
        sb.setUnit("degree C");
        return sb;
    }
    
    public static SensorBean createFanSensor(String name, double reading) {
        SensorBean sb = createBasicSensorBean(name);
        sb.setReading(reading);
        sb.setSensorType(SensorTypeEnum.FAN.getValue());
        sb.setUnit("RPM");
        sb.setLowLimit(FAN_LOW_LIMIT); 
        return sb;
    }
    
    public static SensorBean createVolSensor(String name, double reading) {
        SensorBean sb = createBasicSensorBean(name);
        sb.setReading(reading);
        sb.setSensorType(SensorTypeEnum.VOLTAGE.getValue());
        sb.setUnit("Volts");
        return sb;
    }
    
    public static SensorBean createWattSensor(String name, double value) {
        SensorBean sb = createBasicSensorBean(name);
        sb.setReading(value);
        sb.setSensorType(SensorTypeEnum.WATT.getValue());
        sb.setUnit("Watts");        
        return sb;
    }
    
    /**
     * Built without the base bean, so no limits are set; state 0 maps to INFO, any other value to
     * ERROR, and the state doubles as the reading.
     */
    public static SensorBean createStatusSensor(String name, int state) {
        SeverityEnum severity = state == 0 ? SeverityEnum.INFO : SeverityEnum.ERROR;
        SensorBean sb = new SensorBean();
        
        sb.setMonitored(true);
        sb.setName(name);
        sb.setSource(SENSOR_SOURCE);
        sb.setReading(state);
        sb.setState(state);
        sb.setSeverity(severity);
        sb.setSensorType(SensorTypeEnum.POWER.getValue());
        sb.setUnit("");
        return sb;
    }
    
    /**
     * A plain numeric location like 3 returns false, as does an empty string; A1 returns true.
     */
    public static boolean isBladeOrCmmPsuLocation(String location) {
        return HAS_NON_DIGIT_PATTERN.matcher(location).find();
    }
    
    /**
     * Returns an empty string when the name does not end in a digit.
     */
    public static String getLocationIndexFromPwsName(String name) {
        // e.g. Fan1 PS0, get "0"
        Matcher matcher = END_OF_NUMBERS_PATTERN.matcher(name);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }
    
    /**
     * Splits on whitespace and takes the last token; a name without spaces comes back whole.
     */
    public static String getLocationFromPwsName(String name) {
        // e.g. PSU Exhaust Temp A1, get "A1"
        String [] words = name.split("\\s+");
        return words[words.length - 1];
    }

    /**
     * Inverse of getLocation: PSU Exhaust Temp B1 yields "4"; a last word not in the table throws
     * IllegalStateException.
     */
    public static String getCmmPowerSupplyMemberId(String name) {
        String location = getLocationFromPwsName(name);

        return IntStream.range(0, POWER_SUPPLY_LOCATION_ID.length)
                .filter(i -> POWER_SUPPLY_LOCATION_ID[i].equals(location))
                .mapToObj(String::valueOf)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Power supply member ID not found for name: " + name));
    }
}
