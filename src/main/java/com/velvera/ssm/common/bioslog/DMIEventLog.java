/*
 * Holds one BIOS event record as a date, a type and a detail text, and renders it as the
 * comma-separated line that BiosLogUtil parses back. The detail can be read as a map when it holds
 * a JSON object.
 */
package com.velvera.ssm.common.bioslog;

import com.velvera.ssm.common.json.JacksonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * One BIOS event log record: when, its type, and its decoded detail (a JSON object, or empty).
 * {@link #toString()} is the record's line in a BIOS log file:
 * {@code yyyy/MM/dd,HH:mm:ss,<type number>,<detail>}.
 */
public class DMIEventLog {

    /** Date and time of a log line, with the comma between them. */
    public static final String LINE_DATE_PATTERN = "yyyy/MM/dd,HH:mm:ss";

    private final Date date;

    private final LogErrorTypeEnum type;

    private final String data;

    /**
     * @param aData the decoded detail, a JSON object for the types that have one
     */
    public DMIEventLog(Date aDate, LogErrorTypeEnum aType, String aData) {
        date = aDate;
        type = aType;
        // A null detail becomes empty text, so toString and getJsonData never meet null.
        data = aData == null ? "" : aData;
    }

    public LogErrorTypeEnum getType() {
        return type;
    }

    /** The detail as a map, or null when it is not a JSON object. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getJsonData() {
        // A cheap check that skips the parser for details that cannot be a JSON object; leading
        // whitespace is allowed.
        if (!data.trim().startsWith("{")) {
            return null;
        }
        try {
            // Any runtime failure of the JSON parse gives null, the same as a detail that is not
            // an object.
            return JacksonUtil.fromJson(data, Map.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // The type is written as a decimal number, for example CPU_FAILURE as 11 and UNKNOWN as
        // -1. The date is formatted in the default time zone to the second, so milliseconds are
        // lost when the line is read back.
        return new SimpleDateFormat(LINE_DATE_PATTERN).format(date) + "," + type.getValue() + "," + data;
    }
}
