/*
 * Parses a failure condition text into a log type letter, a duration and a fail count. The
 * constructor checks the whole text against one pattern, so a constructed object always holds all
 * three parts.
 */
package com.velvera.ssm.common.bioslog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * When BIOS log records make a device fail: "[log type][date limit][fail number]", e.g. "m2d4"
 * means 4 or more correctable ECC records (m) in the last 2 days. Log types: m correctable ECC,
 * M uncorrectable ECC, p CPU; date units: s, m, h, d, M (months), y.
 */
public class BiosLogCondition {

    /**
     * Whole-text groups: one type letter, then a number with a unit, then the count. "M1h2" gives
     * type M, duration "1h" and count 2.
     */
    private static final Pattern FORMAT = Pattern.compile("([MmPpd])(\\d+[msdMhy])(\\d+)");

    private final char logType;

    private final String duration;

    private final int failNumber;

    /**
     * @throws IllegalArgumentException when the text is not in the format
     */
    public BiosLogCondition(String aCondition) {
        // Null becomes empty text, which fails the match, so null also throws
        // IllegalArgumentException. Spaces around the text are allowed.
        Matcher m = FORMAT.matcher(aCondition == null ? "" : aCondition.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Invalid BIOS log condition: " + aCondition);
        }
        logType = m.group(1).charAt(0);
        duration = m.group(2);
        // The pattern only checks for digits, so a count beyond the int range throws
        // NumberFormatException, which is itself an IllegalArgumentException.
        failNumber = Integer.parseInt(m.group(3));
    }

    /** m, M or p. */
    public char getLogType() {
        return logType;
    }

    /** The date limit, e.g. "2d", as {@link BiosLogUtil} takes it. */
    public String getDuration() {
        return duration;
    }

    /** How many records within the date limit make a failure. */
    public int getFailNumber() {
        return failNumber;
    }
}
