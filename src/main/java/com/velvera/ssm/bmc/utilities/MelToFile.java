/*
 * Writes a list of MEL records to a CSV file: a header row, then one row per record in list order,
 * each line ending with the platform line separator. The whole text is built in a StringBuilder
 * and handed to FileUtil.create in one call, so an empty list produces a file with only the
 * header.
 */
package com.velvera.ssm.bmc.utilities;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.MELRecord;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MelToFile {
    private static Logger logger = LoggerFactory.getLogger(MelToFile.class);
    private static final String COMMA = ",";
    private static final String RECORD_ID = "RecordId";
    private static final String SEVERITY = "Severity";
    private static final String DATE_TIME = "Date/Time";
    private static final String INTERFACE = "Interface";
    private static final String USER = "User";
    private static final String SOURCE = "Source";
    private static final String MESSAGE = "Message";
    private static final String CATEGORY = "Category";
    private static final String MESSAGE_ID = "MessageId";
    
    public void execute(List<MELRecord> selList, Path attachedLogPath) throws IOException  {
        StringBuilder header = new StringBuilder();
        // Header order, with Severity before RecordId, differs from the constant order and must
        // match the append order in the row loop below.
        header.append(SEVERITY).append(COMMA).append(RECORD_ID).append(COMMA) .append(DATE_TIME).append(COMMA)
                .append(INTERFACE).append(COMMA).append(USER).append(COMMA)
                .append(SOURCE).append(COMMA).append(MESSAGE).append(COMMA)
                .append(CATEGORY).append(COMMA).append(MESSAGE_ID).append(System.lineSeparator());

        StringBuilder sb = new StringBuilder();
        sb.append(header);
        // Runs sequentially over the list. Each record's own NTP setting decides whether its
        // timestamp gets a UTC suffix, and a null timestamp leaves the date field empty.
        selList.stream().forEach(bean -> {
            // Convert to UTC timezone format
            // e.g. 2022-02-08 05:27:02 UTC+08:00
            String displayTimestamp = DateUtil.displayTimestampToUTCFormat(bean.getTimeStamp(), bean.getNtpSetting());
            sb.append(bean.getServerity()).append(COMMA);
            sb.append(bean.getRecordID()).append(COMMA);
            sb.append(displayTimestamp == null ? "" : displayTimestamp).append(COMMA);
            sb.append(bean.getInterfaceStr()).append(COMMA);
            sb.append(bean.getUser()).append(COMMA);
            sb.append(bean.getSource()).append(COMMA);
            // Only the message is wrapped in quotes, so commas inside it stay in one column; every
            // other field is written unquoted.
            sb.append("\"");
            sb.append(bean.getMessage());
            sb.append("\"").append(COMMA);
            // Category and MessageId print N/A when null.
            sb.append(bean.getCategory() == null ? "N/A" : bean.getCategory()).append(COMMA);
            sb.append(bean.getMessageId() == null ? "N/A" : bean.getMessageId());
            sb.append(System.lineSeparator());
        });
        
        logger.debug("filePath={}", attachedLogPath);
        // The file is written only after every row is built, so an exception inside the loop
        // leaves no file.
        FileUtil.create(sb.toString(), attachedLogPath.toFile().getAbsolutePath());
    }
}
