/*
 * Loads BIOS log lines from a file and parses each into a DMIEventLog with convertDmiEventLogs. It
 * keeps the records no older than the start of a duration counted back from now (computed by
 * since) and groups their lines by type. Lines are split on commas into date, time, type number
 * and detail, and are re-rendered through DMIEventLog.toString for the grouped result. A bad line
 * is only skipped, but a duration outside the format throws.
 */
package com.velvera.ssm.common.bioslog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads BIOS log files: one record a line, as {@link DMIEventLog#toString()} writes it.
 */
public final class BiosLogUtil {

    private static Logger logger = LoggerFactory.getLogger(BiosLogUtil.class);

    /** A duration such as "3y" or "12h". */
    private static final Pattern DURATION = Pattern.compile("(\\d+)([smhdMy])");

    private BiosLogUtil() {
    }

    /**
     * The lines of the records within the duration, by type. A missing or unreadable file gives
     * no records.
     *
     * @param aDuration how far back to look, e.g. "3y" (units s, m, h, d, M, y)
     */
    public static Map<LogErrorTypeEnum, List<String>> readBiosLogFromFile(String aPath, String aDuration) {
        // EnumMap keeps its keys in enum order; a type with no record has no key at all.
        Map<LogErrorTypeEnum, List<String>> result = new EnumMap<>(LogErrorTypeEnum.class);
        List<String> lines;
        try {
            // Reads the whole file at once. A missing file, or text that is not valid UTF-8, also
            // surfaces as IOException and so gives an empty map.
            lines = Files.readAllLines(Paths.get(aPath), StandardCharsets.UTF_8);
        } catch (IOException e) {
            logger.warn("Cannot read BIOS log {}: {}", aPath, e.getMessage());
            return result;
        }
        // The duration is checked inside this call, so a bad one throws IllegalArgumentException
        // to the caller even after the file has been read.
        for (DMIEventLog log : convertDmiEventLogs(aDuration, lines)) {
            // Each line is rewritten by DMIEventLog.toString, so spaces around the date, time and
            // type number are gone and the detail stays as read. An unrecognised type number comes
            // back as -1, the value of UNKNOWN.
            result.computeIfAbsent(log.getType(), k -> new ArrayList<>()).add(log.toString());
        }
        return result;
    }

    /**
     * The records of the lines that are within the duration; lines that do not parse are left
     * out.
     */
    public static List<DMIEventLog> convertDmiEventLogs(String aDuration, List<String> aLines) {
        List<DMIEventLog> logs = new ArrayList<>();
        if (aLines == null) {
            return logs;
        }
        // Computed once, so every line is compared with the same instant.
        Date since = since(aDuration);
        // SimpleDateFormat is lenient by default, so an out-of-range field such as minute 61 rolls
        // over instead of failing.
        SimpleDateFormat format = new SimpleDateFormat(DMIEventLog.LINE_DATE_PATTERN);
        for (String line : aLines) {
            // A limit of 4 keeps every comma after the third in the detail, so a JSON detail such
            // as {"a":1,"b":2} stays whole.
            String[] parts = line.split(",", 4);
            // A line without a type number is skipped with no log entry.
            if (parts.length < 3) {
                continue;
            }
            try {
                // The date and time are rejoined with the comma that the pattern expects.
                Date date = format.parse(parts[0].trim() + "," + parts[1].trim());
                // A number outside the enum gives UNKNOWN rather than an error; text that is not a
                // number throws, and the line is skipped.
                LogErrorTypeEnum type = LogErrorTypeEnum.valueOf(Integer.parseInt(parts[2].trim()));
                // Not before means that a record at exactly the start, or one dated in the future,
                // is kept.
                if (!date.before(since)) {
                    // The detail is kept untrimmed; a line without one gets empty text.
                    logs.add(new DMIEventLog(date, type, parts.length > 3 ? parts[3] : ""));
                }
            } catch (ParseException | NumberFormatException e) {
                logger.debug("Skip BIOS log line: {}", line);
            }
        }
        return logs;
    }

    /**
     * The start of the duration counted back from now.
     *
     * @throws IllegalArgumentException when the duration is not in the format
     */
    static Date since(String aDuration) {
        // Null becomes empty text, so it fails the match like any other bad text.
        Matcher m = DURATION.matcher(aDuration == null ? "" : aDuration.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Invalid duration: " + aDuration);
        }
        // The digits are not limited, so a number beyond the long range throws
        // NumberFormatException, which is also an IllegalArgumentException. Very large counts can
        // also throw from the minus methods when the result leaves the supported range.
        long n = Long.parseLong(m.group(1));
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime start;
        // Case matters: "m" is minutes and "M" is months.
        switch (m.group(2)) {
            case "s":
                start = now.minusSeconds(n);
                break;
            case "m":
                start = now.minusMinutes(n);
                break;
            case "h":
                start = now.minusHours(n);
                break;
            case "d":
                start = now.minusDays(n);
                break;
            case "M":
                // minusMonths keeps the day of month when it can and otherwise takes the last day
                // of the earlier month.
                start = now.minusMonths(n);
                break;
            // Only "y" reaches here, since the pattern allows no other unit.
            default:
                start = now.minusYears(n);
                break;
        }
        // The local time is placed in the system zone, so the start follows the JVM's default time
        // zone.
        return Date.from(start.atZone(ZoneId.systemDefault()).toInstant());
    }
}
