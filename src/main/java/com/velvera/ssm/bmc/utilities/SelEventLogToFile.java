/*
 * Turns a list of SEL records into comma-separated text and writes it to the given path through
 * FileUtil.create. The text is one header row followed by one row per record. execute builds all
 * of it in one StringBuilder before writing, so an empty list gives a header-only file. Each row's
 * Date/Time comes from getUTCTime, which picks a timestamp source and then masks unsynchronized
 * clock values.
 */
package com.velvera.ssm.bmc.utilities;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelEventLogToFile {

	private static Logger logger = LoggerFactory.getLogger(SelEventLogToFile.class);
	private static final String COMMA = ",";

	private static final String RECORD_ID = "RecordId";
	private static final String SENSER_TYPE = "SensorType";
	private static final String SENSER_NUMBER = "SensorNumber";
	private static final String SEVERITY = "Severity";
	
	private static final String DATE_TIME = "Date/Time";
	private static final String MESSAGE = "Message";

	public void execute(List<SELRecordBean> selList,
			Path attachedLogPath) throws IOException {

		StringBuilder header = new StringBuilder();
		// The column order here must match the order in which each row appends its fields below:
		// Severity, RecordId, Date/Time, SensorNumber, SensorType, Message.
		header.append(SEVERITY).append(COMMA).append(RECORD_ID).append(COMMA)
				.append(DATE_TIME).append(COMMA).append(SENSER_NUMBER)
				.append(COMMA).append(SENSER_TYPE).append(COMMA).append(MESSAGE)
				.append(System.lineSeparator());

		StringBuilder sb = new StringBuilder();
		sb.append(header);

		selList.stream().forEach(bean -> {
					// Severity
					String sensorNumber = ByteUtility.byteToHex(bean.getSensorNumber());
					// The BMC-supplied severity wins whenever it is non-null; otherwise the bean's
					// own severity is used, which defaults to the UNKNOWN name.
					String severiy = bean.getBmcSeverity() != null ? bean.getBmcSeverity() : bean.getSeverity();
					sb.append(severiy).append(COMMA);

					// RecordId
					sb.append(bean.getRecordID()).append(COMMA);

					// Date/Time
					sb.append(getUTCTime(bean)).append(COMMA);

					// SensorNumber
					sb.append("#0x").append(sensorNumber).append(COMMA);

					// SensorType
					sb.append(bean.getSensorStr()).append(COMMA);

					// Message
					sb.append("\"");
					sb.append(bean.getMessage());
					// Only the Message column is wrapped in quotes. Event direction 0x00 appends
					// Assertion and 0x80 appends De-assertion; any other value adds no suffix.
					if(bean.getEventDir() == (byte) 0x00){
						sb.append(" - Assertion");
					}
					if(bean.getEventDir() == (byte) 0x80){
						sb.append(" - De-assertion");
					}				
					sb.append("\"");

					sb.append(System.lineSeparator());			
		});
		
		logger.debug("filePath={}", attachedLogPath);

		FileUtil.create(sb.toString(), attachedLogPath.toFile()
				.getAbsolutePath());
	}
	
	private static String getUTCTime(SELRecordBean selRecord) {
		OEM0x68SetsCommand.NTPSetting ntpSetting = selRecord.getNTPSetting();
		byte[] displayTimestamp = selRecord.getDisplayTimestamp();
		
		// The display timestamp is used only when it exists and NTP is enabled. A bean built from
		// a SELRecord starts with NTP disabled, so it falls back to the raw timestamp. A record
		// with neither yields an empty cell.
		if( displayTimestamp != null && ntpSetting != null && ntpSetting.isEnable() ) {
			return handleUnsynchronizedDatetime(DateUtil.displayTimestampToUTCFormat(displayTimestamp, ntpSetting));
		} else if( selRecord.getTimeStamp() != null ) {
			return handleUnsynchronizedDatetime(ByteUtility.fourByteToDateFormat2(selRecord.getTimeStamp()));
		} else {
			return "";
		}
	}
	
	private static String handleUnsynchronizedDatetime( String datetimeStr ) {
		// This is the common DateUtil, a different class from the utilities-package DateUtil used
		// for formatting above.
		return com.velvera.ssm.common.DateUtil.checkDateIsUnsynchronized(datetimeStr) ? "(Have not synchronized)" : datetimeStr;
	}

}
