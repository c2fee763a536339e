/*
 * Parses a period string given as a year, a year-month or a full date, and maps its granularity to
 * a finer level for output. parseTimePeriod first runs isValidTimePeriod, then picks the
 * granularity from the exact digit shape and returns a TimePeriodResult. getOutputDateFormat and
 * getOutputPeriodGranularity take that result, or null when there is no period, and choose a
 * DateUtil format and an output granularity.
 */
package com.velvera.ssm.common;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Year;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class TimePeriodUtil {

    private TimePeriodUtil() {
    }

    /**
     * Granularities ordered from coarsest to finest; displayName holds an English label for each.
     */
    public enum PeriodGranularity {
        /** 年 */
        YEAR("Year"),
        /** 月 */
        MONTH("Month"),
        /** 日 */
        DAY("Day");

        private final String displayName;

        PeriodGranularity(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * Holds the parsed fields. Fields finer than the granularity are null, so a YEAR result has a
     * null month and a null day.
     */
    public static class TimePeriodResult {
        private PeriodGranularity granularity;
        private Integer year;
        private Integer month;
        private Integer day;

        public TimePeriodResult(PeriodGranularity granularity, Integer year, Integer month, Integer day) {
            this.granularity = granularity;
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public PeriodGranularity getGranularity() {
            return granularity;
        }

        public Integer getYear() {
            return year;
        }

        public Integer getMonth() {
            return month;
        }

        public Integer getDay() {
            return day;
        }

        public boolean isYearGranularity() {
            return granularity == PeriodGranularity.YEAR;
        }

        public boolean isMonthGranularity() {
            return granularity == PeriodGranularity.MONTH;
        }

        public boolean isDayGranularity() {
            return granularity == PeriodGranularity.DAY;
        }
    }

    /**
     * Accepts the input if any of three parsers succeeds: year, year-month or ISO date. The ISO
     * formatter resolves strictly, so "2024-02-30" is rejected. Null or empty input returns false
     * without parsing.
     */
    public static boolean isValidTimePeriod(String input) {
        if (input == null || input.isEmpty()) {
            return false;
        }

        try {
            Year.parse(input, DateTimeFormatter.ofPattern("uuuu"));
            return true;
        } catch (DateTimeParseException e) {
            // Not a year, next
        }

        try {
            YearMonth.parse(input, DateTimeFormatter.ofPattern("uuuu-MM"));
            return true;
        } catch (DateTimeParseException e) {
            // Not a month, next
        }

        try {
            LocalDate.parse(input, DateTimeFormatter.ISO_LOCAL_DATE);
            return true;
        } catch (DateTimeParseException e) {
            // Not a valid date, return false
        }

        return false;
    }

    public static TimePeriodResult parseTimePeriod(String input) {
        // Validation alone does not decide the result, because the regexes below require exactly
        // four-digit years. For example, "+12345-01-01" is accepted by ISO_LOCAL_DATE and passes
        // validation, yet matches no regex and falls through to null.
        if (!isValidTimePeriod(input)) {
            return null;
        }

        // Determine Granularity
        if (input.matches("^\\d{4}$")) {
            // Input Granularity is 4 digits year (e.g., "2024")
            int year = Integer.parseInt(input);
            return new TimePeriodResult(PeriodGranularity.YEAR, year, null, null);
        } else if (input.matches("^\\d{4}-\\d{2}$")) {
            // Input Granularity is month (e.g., "2024-10")
            YearMonth ym = YearMonth.parse(input, DateTimeFormatter.ofPattern("uuuu-MM"));
            return new TimePeriodResult(PeriodGranularity.MONTH, ym.getYear(), ym.getMonthValue(), null);
        } else if (input.matches("^\\d{4}-\\d{2}-\\d{2}$")) {
            // Input Granularity is full date (e.g., "2024-10-21")
            LocalDate d = LocalDate.parse(input, DateTimeFormatter.ISO_LOCAL_DATE);
            return new TimePeriodResult(PeriodGranularity.DAY, d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        }

        return null;
    }

    /**
     * A null period uses the year format. Otherwise YEAR maps to a year-month format and MONTH to
     * a full-date format, while DAY gets a format that includes the time of day. The switch has no
     * default, so adding a PeriodGranularity constant will not compile until a case is added here.
     */
    public static SimpleDateFormat getOutputDateFormat(TimePeriodResult queryPeriod) {
        if (queryPeriod == null) {
            return DateUtil.getDateFormat("year");
        }

        return switch (queryPeriod.getGranularity()) {
            case YEAR -> DateUtil.getDateFormat("year_month");

            case MONTH -> DateUtil.getDateFormat("year_month_day");

            case DAY -> DateUtil.getDateFormat("year_month_day_hour_min_second");
        };
    }

    /**
     * A null period gives YEAR, matching the year format that getOutputDateFormat uses for null.
     * DAY stays DAY because the enum has nothing finer.
     */
    public static PeriodGranularity getOutputPeriodGranularity(TimePeriodResult queryPeriod) {
        if (queryPeriod == null) {
            return PeriodGranularity.YEAR;
        }

        if (queryPeriod.isYearGranularity()) {
            // If input the period format is YEAR, output by month
            return PeriodGranularity.MONTH;
        } else {
            // If input the period format is MONTH or DATE, output by day
            return PeriodGranularity.DAY;
        }
    }

}
