/*
 * Names what a SWITCH item watches and the text shown while it is in alarm. parseString turns a
 * config name into the function without regard to case.
 */
package com.velvera.ssm.tmhealth.monitoritem;

/**
 * What a SWITCH item watches.
 */
public enum SwitchFunc {
    WATCHDOG("Triggered"),
    CHASSIS_INTRU("Intrusion"),
    BATTERY("Battery low"),
    POWER("Failure");

    private final String mAlarmText;

    SwitchFunc(String aAlarmText) {
        mAlarmText = aAlarmText;
    }

    /**
     * The text of the alarm state, e.g. "Intrusion" for chassis intrusion.
     */
    public String getAlarmText() {
        return mAlarmText;
    }

    /**
     * Matches the name in any case.
     *
     * @return the function, or null for null or an unknown name
     */
    public static SwitchFunc parseString(String aName) {
        for (SwitchFunc e : values()) {
            // A null name never matches here, since equalsIgnoreCase(null) is false.
            if (e.name().equalsIgnoreCase(aName)) {
                return e;
            }
        }
        return null;
    }
}
