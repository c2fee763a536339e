/*
 * Declaration order is the ordinal order, so compareTo and ordinal comparisons rank severities by
 * it, with UNKNOWN sorting last.
 */
package com.velvera.ssm.common.enums;

/**
 * Severities of SEL events as named in the SEL filter configuration, mildest first.
 */
public enum SeverityEnum {
    INFO,
    WARNING,
    ERROR,
    CRITICAL,
    UNKNOWN
}
