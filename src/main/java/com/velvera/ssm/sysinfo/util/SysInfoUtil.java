/*
 * Parses command output text. getValue scans lines for a key before a separator and returns the
 * trimmed rest, and trimSpeedUint keeps the leading number of a speed value.
 */
package com.velvera.ssm.sysinfo.util;

import com.velvera.ssm.common.StringUtil;

/**
 * Reads "name: value" lines of command output.
 */
public final class SysInfoUtil {

    private SysInfoUtil() {
    }

    /**
     * Same as getValue(aContent, aKey, ':').
     */
    public static String getValue(String aContent, String aKey) {
        return getValue(aContent, aKey, ':');
    }

    /**
     * Finds the first line whose name, the text before the separator, ends with the key, so "Tag"
     * also finds "Asset Tag: 123".
     *
     * @return the trimmed text after the separator, or "" when no line has the key
     */
    public static String getValue(String aContent, String aKey, char aSeparator) {
        if (null == aContent) {
            return "";
        }
        for (String line : StringUtil.splitToLines(aContent)) {
            int index = line.indexOf(aSeparator);
            // Only the first separator splits the line, so key "Time" on "Time: 10:30" gives
            // "10:30". The suffix match means key "Size" also hits "Installed Size", and the first
            // such line wins.
            if (-1 != index && line.substring(0, index).trim().endsWith(aKey)) {
                return line.substring(index + 1).trim();
            }
        }
        return "";
    }

    /**
     * Drops the unit of a speed: "2400 MHz" gives "2400". A value without a leading number, such
     * as "Unknown", is returned trimmed.
     */
    public static String trimSpeedUint(String aSpeed) {
        if (null == aSpeed) {
            return "";
        }
        String speed = aSpeed.trim();
        // The trimmed text is split at whitespace, so "2400MHz", which has no space, fails the
        // digits test and comes back whole.
        String number = speed.split("\\s+")[0];
        return number.matches("\\d+") ? number : speed;
    }
}
