/*
 * Three ordered severities. SensorChecker compares ordinals, so the declaration order is the
 * ranking.
 */
package com.velvera.ssm.plugin;

/**
 * Severity of a sensor reading, mildest first.
 */
public enum SeverityEnum {
    INFO,
    WARNING,
    ERROR;

    /**
     * The name as the check entries show it.
     */
    public String getName() {
        return name();
    }
}
