/*
 * Holds constants for liquid leak events: the leakage event ID, a regex anchored at the start that
 * matches any four-digit bracketed LCD event ID, and two label strings.
 */
package com.velvera.ssm.redfish.leakdetection;

public final class LeakDetectionConsts {
    private LeakDetectionConsts() {}
    public static final String LCD_EVENT_ID_LEAKAGE = "[LCD-0001]";
    public static final String LCD_EVENT_PATTERN = "^\\[LCD-\\d{4}\\]";
    public static final String LIQUID_LEAK = "Liquid Leak";
    public static final String LEAK_DETECT_SENSOR = "LeakDetectSensor";
}
