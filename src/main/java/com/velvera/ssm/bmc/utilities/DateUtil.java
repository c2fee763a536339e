/*
 * Converts between a BMC's four-byte timestamps and text or OffsetDateTime values, using the NTP
 * setting's enable flag and timezone string. Display conversion appends a UTC offset only when NTP
 * is on. Encoding shifts the time through the common DateUtil only when NTP is on and the timezone
 * is not the zero offset.
 */
package com.velvera.ssm.bmc.utilities;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;

import java.time.OffsetDateTime;

public final class DateUtil {

    /**
     * Timezone text that means zero offset; the display path shows it as "+00:00".
     */
    public static final String DEFUALT_ZERO_TIMEZONE = "00:00";

    private DateUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Convert display timestamp to UTC timezone format
     *
     * @param displayTimestamp Display Timestamp
     * @return UTC Timestamp,
     * e.g. 2022-02-08 05:27:02 UTC+08:00
     */
    public static String displayTimestampToUTCFormat(byte[] displayTimestamp, OEM0x68SetsCommand.NTPSetting ntpSetting) {
    	
        // A null timestamp yields null, but ntpSetting itself is not checked for null.
        if (displayTimestamp == null) {
            return null;
        }

        StringBuilder displayTimestampFormat = new StringBuilder();
        displayTimestampFormat.append(ByteUtility.fourByteToDateFormat2(displayTimestamp));

        // With NTP on, timezone "+08:00" appends " UTC+08:00" and exactly "00:00" appends "
        // UTC+00:00"; with NTP off no suffix is added.
        if (ntpSetting.isEnable()) {
            displayTimestampFormat.append(" UTC")
                    .append(ntpSetting.getTimezone().equals(DEFUALT_ZERO_TIMEZONE) ? "+00:00" : ntpSetting.getTimezone());
        }

        return displayTimestampFormat.toString();
    }
    
    /**
     * Convert OffsetDateTime to byte
     * @param dateTime {@link OffsetDateTime}
     * @param ntpSetting {@link OEM0x68SetsCommand.NTPSetting}
     * @return byte
     */
    public static byte[] convertTimestamp(OffsetDateTime dateTime, OEM0x68SetsCommand.NTPSetting ntpSetting) {
        byte[] timestampBytes = new byte[4];

        boolean isEnableNtpSetting = ntpSetting.isEnable();
        String timezone = ntpSetting.getTimezone();

        // Uses contains rather than equals, so "+00:00" or "-00:00" also skip the shift, whereas
        // the display path tests for exactly "00:00". Both paths end by writing epoch seconds into
        // the four bytes at offset 0.
        if (isEnableNtpSetting && !timezone.contains(DEFUALT_ZERO_TIMEZONE)) {
        	dateTime = com.velvera.ssm.common.DateUtil.calculateOffsetDateTimeWithTimeZone(dateTime, timezone);
            ByteUtility.longTo4Bytes(timestampBytes, 0, dateTime.toEpochSecond());

            return timestampBytes;
        }

        ByteUtility.longTo4Bytes(timestampBytes, 0, dateTime.toEpochSecond());

        return timestampBytes;
    }
}
