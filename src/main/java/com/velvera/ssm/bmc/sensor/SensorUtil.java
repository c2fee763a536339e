/*
 * Maps a sensor reading to a plugin SeverityEnum. Chassis intrusion and switch health sensors are
 * judged by their reading alone and return before any limit is checked. All other sensors are
 * compared with their limits, error limits first, so a reading beyond both a critical and a
 * non-critical limit counts as ERROR.
 */
package com.velvera.ssm.bmc.sensor;

import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.plugin.SeverityEnum;

/**
 * Derives the severity of a sensor from its reading.
 */
public final class SensorUtil {
    /**
     * Readings of a switch sensor: the switch health OK, Warning and Critical.
     */
    private static final double SWITCH_OK = 1;
    private static final double SWITCH_WARNING = 2;

    private SensorUtil() {
    }

    /**
     * A chassis intrusion sensor is ERROR unless its reading is 0, a switch sensor follows its
     * health. Any other sensor is ERROR beyond an enabled non-recoverable or critical limit,
     * WARNING beyond an enabled non-critical limit, else INFO.
     */
    public static SeverityEnum getSensorSeverity(SensorBean sensor) {
        double reading = sensor.getReading();
        int sensorType = sensor.getSensorType();
        if (sensorType == SensorTypeEnum.CHASSIS.getValue()) {
            return reading == 0 ? SeverityEnum.INFO : SeverityEnum.ERROR;
        }
        if (sensorType == SensorTypeEnum.SWHSTATUS.getValue()) {
            // For switch health, 1 gives INFO, 2 gives WARNING, and any other reading, such as 0
            // or 3, gives ERROR.
            if (reading == SWITCH_OK) {
                return SeverityEnum.INFO;
            }
            return reading == SWITCH_WARNING ? SeverityEnum.WARNING : SeverityEnum.ERROR;
        }
        // Comparisons are strict, and a limit counts only when its assertion is enabled; e.g. with
        // the upper critical assertion on and HiCLimit 90, reading 90 passes and 90.5 is ERROR.
        if ((sensor.isUNRAssertionEnabled() && reading > sensor.getHiNRLimit())
                || (sensor.isUCAssertionEnabled() && reading > sensor.getHiCLimit())
                || (sensor.isLNRAssertionEnabled() && reading < sensor.getLowNRLimit())
                || (sensor.isLCAssertionEnabled() && reading < sensor.getLowCLimit())) {
            return SeverityEnum.ERROR;
        }
        // Reached only when no error limit fired; e.g. with HiNCLimit 80, reading 85 gives
        // WARNING.
        if ((sensor.isUNCAssertionEnabled() && reading > sensor.getHiNCLimit())
                || (sensor.isLNCAssertionEnabled() && reading < sensor.getLowNCLimit())) {
            return SeverityEnum.WARNING;
        }
        return SeverityEnum.INFO;
    }
}
