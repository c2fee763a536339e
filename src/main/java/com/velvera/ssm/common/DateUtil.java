/*
 * Formats, parses and compares dates for display and for BMC timestamps. Every method builds its
 * own SimpleDateFormat, so no formatter is shared between threads, and the default time zone
 * applies unless a zone is passed. Parsing returns null instead of throwing, and changeDateFormat
 * relies on that to leave unparseable text untouched.
 */
package com.velvera.ssm.common;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date formatting and parsing helpers.
 */
public final class DateUtil {

    /** Pattern of {@link #parseStringToDate(String)}. */
    public static final String DEFAULT_PATTERN = "yyyy/MM/dd HH:mm:ss";

    /**
     * IPMI timestamps up to 0x20000000 seconds count from the BMC's start, not from the epoch, so
     * dates before 1987 mean the clock was never set.
     */
    private static final int LAST_UNSYNCHRONIZED_YEAR = 1987;

    /**
     * Matches optional leading spaces, four digits and then a non-digit, so "1970/01/01" yields
     * 1970, while "19700101" or a bare "2024" does not match.
     */
    private static final Pattern LEADING_YEAR = Pattern.compile("^\\s*(\\d{4})\\D");

    private DateUtil() {
    }

    public static Date getNow() {
        return new Date();
    }

    /**
     * Formats by name: "year", "year_month", "year_month_day" or "year_month_day_hour_min_second".
     */
    public static SimpleDateFormat getDateFormat(String aName) {
        // A null name throws NullPointerException from the switch, and an unknown name throws
        // IllegalArgumentException.
        switch (aName) {
            case "year":
                return new SimpleDateFormat("yyyy");
            case "year_month":
                return new SimpleDateFormat("yyyy-MM");
            case "year_month_day":
                return new SimpleDateFormat("yyyy-MM-dd");
            case "year_month_day_hour_min_second":
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            default:
                throw new IllegalArgumentException("Unknown date format: " + aName);
        }
    }

    /** Date and time in the locale's medium style. */
    public static String toDateTimeString(Date aDate, Locale aLocale) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, aLocale).format(aDate);
    }

    public static String toDateTimeString(Date aDate, String aPattern) {
        return new SimpleDateFormat(aPattern).format(aDate);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in the zone, followed by its offset as " UTC+08:00" when asked.
     */
    public static String toUTCDateTimeString(Date aDate, TimeZone aZone, boolean aShowOffset) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(aZone);
        String text = format.format(aDate);
        if (!aShowOffset) {
            return text;
        }
        // The offset is taken at this instant, so daylight saving counts; e.g. a zone eight hours
        // ahead gives 28800000 ms, hence 28800 s and the id "+08:00".
        ZoneOffset offset = ZoneOffset.ofTotalSeconds(aZone.getOffset(aDate.getTime()) / 1000);
        // A zero offset has the id "Z", which is written "+00:00" to keep the form uniform.
        return text + " UTC" + ("Z".equals(offset.getId()) ? "+00:00" : offset.getId());
    }

    /** Parses {@link #DEFAULT_PATTERN}; null when the text does not match. */
    public static Date parseStringToDate(String aText) {
        return parseStringToDate(aText, DEFAULT_PATTERN);
    }

    /** Null when the text does not match the pattern. */
    public static Date parseStringToDate(String aText, String aPattern) {
        if (aText == null) {
            return null;
        }
        try {
            // The formatter is lenient and parse may stop before the end, so "2024/13/01 00:00:00"
            // rolls over into January 2025 and trailing text is ignored.
            return new SimpleDateFormat(aPattern).parse(aText.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Rewrites a date from one pattern to another; text that does not parse is returned as is. */
    public static String changeDateFormat(String aText, String aFromPattern, String aToPattern) {
        Date date = parseStringToDate(aText, aFromPattern);
        // A null text also comes back unchanged, since parsing it gives null.
        return date == null ? aText : new SimpleDateFormat(aToPattern).format(date);
    }

    /** Whole seconds from the start to the end. */
    public static long subtractionSec(Date aStart, Date aEnd) {
        // Division truncates toward zero, so 1999 ms gives 1, and an end before the start gives a
        // negative count.
        return (aEnd.getTime() - aStart.getTime()) / 1000;
    }

    /** A duration as HH:mm:ss; hours may exceed 24. */
    public static String durationWithHHmmssFormat(long aMillis) {
        long seconds = aMillis / 1000;
        // E.g. 90061000 ms is 90061 s, which is 25 hours, 1 minute and 1 second, printed
        // "25:01:01"; milliseconds are dropped.
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * True when the text starts with a year before 1988, i.e. a BMC clock that was never set.
     */
    public static boolean checkDateIsUnsynchronized(String aDateText) {
        if (aDateText == null) {
            return false;
        }
        Matcher m = LEADING_YEAR.matcher(aDateText);
        // A year of 1987 or earlier counts, so "1970/01/01 00:00:10" gives true and "2024-05-01"
        // false.
        return m.find() && Integer.parseInt(m.group(1)) <= LAST_UNSYNCHRONIZED_YEAR;
    }

    /**
     * The same instant's local time in the zone, written as if it were UTC, e.g. 00:00Z with
     * "+08:00" gives 08:00Z. This is how a BMC with a time zone stores its clock.
     */
    public static OffsetDateTime calculateOffsetDateTimeWithTimeZone(OffsetDateTime aDateTime, String aTimeZone) {
        // ZoneOffset.of throws DateTimeException on invalid offset text; e.g. 12:00Z with "-05:00"
        // becomes 07:00-05:00 and then 07:00Z.
        return aDateTime.withOffsetSameInstant(ZoneOffset.of(aTimeZone)).withOffsetSameLocal(ZoneOffset.UTC);
    }
}
