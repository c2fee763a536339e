package com.velvera.ssm.common;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * 封装 {@link LocalDateTime} 的工具類
 */
public final class LocalDateTimeUtil {

    // Forbidden New
    private LocalDateTimeUtil() {
    }

    // 日期格式化
    private static final DateTimeFormatter DATE_TIME_WITH_MILLIS
            = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
    private static final DateTimeFormatter DATE_TIME_WITHOUT_MILLIS
            = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    
    private static final DateTimeFormatter DATE_ISO8601_WITH_MILLIS
            = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    
    
    /**
     * 取得目前的日期時間 ( 等於呼叫 {@link LocalDateTime#now()} )
     *
     * @return 日期時間
     */
    public static LocalDateTime getNow() {
        return LocalDateTime.now();
    }

    /**
     * 將日期時間物件轉換成日期字串
     *
     * @param dateTime 日期時間物件
     * @return 日期字串
     */
    public static String toDateTimeString(LocalDateTime dateTime) {
        // Precision beyond milliseconds is dropped, so 12:00:00.123456 becomes "12:00:00.123".
        return dateTime.format(DATE_TIME_WITH_MILLIS);
    }

    /**
     * 由日期字串解析產生日期時間物件
     *
     * @param dateString 日期字串
     * @return 日期時間
     */
    public static LocalDateTime parseDateTimeWithMillis(String dateString) {
        // The string must contain exactly three fraction digits; other forms fail with
        // DateTimeParseException.
        return LocalDateTime.parse(dateString, DATE_TIME_WITH_MILLIS);
    }
    
    
    public static LocalDateTime parseDateTimeWithoutMillis(String dateString) {
        return LocalDateTime.parse(dateString, DATE_TIME_WITHOUT_MILLIS);
    }
    
    /**
     * 將日期時間轉換成 ISO 8601   yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     *
     * @param localDateTime 原始日期時間
     * @return ISO 8601 日期時間字串
     */
    public static String convertToISO8601UtcFormat(LocalDateTime localDateTime) {
        // A local time that occurs twice at a daylight-saving change takes the earlier offset. A
        // time skipped by a gap is shifted forward by the gap length.
        Instant instant = localDateTime
                // interpret the local date time in the system default zone
                .atZone(ZoneId.systemDefault())
                .toInstant();
        // The 'Z' in the pattern is a literal, so it is only correct because the instant is moved
        // to UTC first. Example: 10:00:00.000 local at UTC+8 prints as 02:00:00.000Z.
        return DATE_ISO8601_WITH_MILLIS.format(instant.atZone(ZoneOffset.UTC));
    }
    
}
