/*
 * Static helpers that put a state-type sensor reading into words; SensorChecker uses them in
 * problem lines in place of the numeric format.
 */
package com.velvera.ssm.plugin.sensor;

import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.plugin.SeverityEnum;

/**
 * Texts for sensors whose reading is a state rather than a measurement.
 */
public final class SensorMsgConverter {

    private SensorMsgConverter() {
    }

    /**
     * Thermal-text readings: 0 Low, 1 Middle, 2 High, 4 OverHeat; anything else NA.
     */
    public static String getThermalText(SensorBean sensor) {
        // The cast truncates toward zero, so a reading of 1.9 gives Middle and 3 gives NA.
        switch ((int) sensor.getReading()) {
            case 0:
                return "Low";
            case 1:
                return "Middle";
            case 2:
                return "High";
            case 4:
                return "OverHeat";
            default:
                return "NA";
        }
    }

    /**
     * A switch sensor (power supply, chassis intrusion, ...) by its severity: "OK", "Warning" or
     * "Critical".
     */
    public static String getSwitchSensorCheckingMessage(SensorBean sensor) {
        SeverityEnum severity = sensor.getSeverity();
        // A missing severity reads as OK, the same as INFO; ERROR gives Critical.
        if (severity == null || severity == SeverityEnum.INFO) {
            return "OK";
        }
        return severity == SeverityEnum.WARNING ? "Warning" : "Critical";
    }
}
