/*
 * Wraps java.util.regex to locate marks in tool output, compiling the pattern anew on each call.
 */
package com.velvera.ssm.dao.storage.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds marks in the text output of the disk tools (smartctl, sas2ircu, mdadm). Marks are regular
 * expressions, matched line by line.
 */
public class StringSerachUtil {

    private StringSerachUtil() {
    }

    /**
     * @return where the first match starts, or -1
     */
    public static int findBeginIndex(String aInput, String aRegex) {
        Matcher m = Pattern.compile(aRegex).matcher(aInput);
        // For "ab--cd--" and "--" this returns 2.
        return m.find() ? m.start() : -1;
    }

    /**
     * Where the last match ends, or -1. A repeated mark, such as the "------" columns of the
     * sas2ircu LIST table rule, so gives the place after the whole rule.
     */
    public static int findEndIndex(String aInput, String aRegex) {
        Matcher m = Pattern.compile(aRegex).matcher(aInput);
        int end = -1;
        // Keeps the end of each successive match, so for "ab--cd--" and "--" it returns 8.
        while (m.find()) {
            end = m.end();
        }
        return end;
    }

    /**
     * Reads the port of a disk from "mdadm --detail-platform", which lists one line per port such
     * as "Port2 : /dev/sdc (S3Z9NB0K123456A)".
     *
     * @return the port number of the disk with this serial number, or -1
     */
    public static int findSlotNumberBySN(String aMdadmOutput, String aSerialNo) {
        if (aSerialNo == null || aSerialNo.isEmpty()) {
            return -1;
        }
        // The serial is quoted so its characters match literally. ".*" stops at line ends, so the
        // port and the serial must be on the same line.
        Matcher m = Pattern.compile("Port(\\d+)\\s*:.*\\(" + Pattern.quote(aSerialNo) + "\\)").matcher(aMdadmOutput);
        // "Port2 : /dev/sdc (ABC)" with serial ABC yields 2.
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }
}
