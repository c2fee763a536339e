package com.velvera.ssm.plugin;

/**
 * Severity of a sensor reading, mildest first.
 */
public enum SeverityEnum {
    INFO,
    WARNING,
    ERROR
}
