package com.velvera.ssm.ipmi;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ssm.bmc.utilities.DateUtil;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Provides the utility methods for {@link java.time.LocalDateTime}.
 */
public final class LocalDateTimeUtil {
	private final static DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
	/**
	 * The trailing "UTC" plus offset is matched but then dropped by LocalDateTime, so the
	 * wall-clock time is kept as written.
	 */
	private final static DateTimeFormatter formatterNTP = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss 'UTC'XXX");									
	private LocalDateTimeUtil() {
		// no-op
	}

	/**
	 * Get the utc time now
	 * 
	 * @return LocalDateTime represented by this now
	 */
	public static LocalDateTime getNowUtcTime() {
		return LocalDateTime.now(ZoneOffset.UTC);
	}

	/**
	 * Get the sel local date time
	 * 
	 * @return LocalDateTime represented by this selRecord
	 */
	public static LocalDateTime getSelTime(final SELRecordBean aSelRecord) {
		OEM0x68SetsCommand.NTPSetting ntpSetting = aSelRecord.getNTPSetting();
		byte[] displayTimestamp = aSelRecord.getDisplayTimestamp();
		String time = "";		
		// Uses the same choice as the SEL export. The plain branch must produce "yyyy/MM/dd
		// HH:mm:ss", or parse throws DateTimeParseException.
		if( displayTimestamp != null && ntpSetting != null && ntpSetting.isEnable() ) {
			time = DateUtil.displayTimestampToUTCFormat(displayTimestamp, ntpSetting);
			return LocalDateTime.parse(time, formatterNTP);
		} else {
			time = ByteUtility.fourByteToDateFormat2(aSelRecord.getTimeStamp());
			return LocalDateTime.parse(time, formatter);
		}
	}
}
