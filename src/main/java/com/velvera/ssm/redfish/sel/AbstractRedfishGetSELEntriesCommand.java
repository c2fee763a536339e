/*
 * Turns the Redfish log entries of a BMC into SEL record beans. getSELEntries gets the log
 * services controller, which is created once and configured by the subclass hook. It reads the BMC
 * NTP setting once and maps every log entry through setupSELRecordBean with that same setting.
 * Each bean gets its record id, an event id parsed from the message, the OEM event fields, a
 * sensor event key, a severity from the SEL config mapping table, raw and display timestamps, and
 * a problem flag. Resource request failures become BMC command exceptions.
 */
package com.velvera.ssm.redfish.sel;

import com.intel.podm.client.resources.redfish.LogEntryObject;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.GetNTPSettingCommand;
import com.velvera.ssm.bmc.sel.CheckSelUtil;
import com.velvera.ssm.bmc.sel.GetSELEntriesCommand;
import com.velvera.ssm.bmc.sel.SeverityEnum;
import com.velvera.ssm.bmc.sel.SeveritySearcher;
import com.velvera.ssm.bmc.utilities.DateUtil;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.SELSeverityProvider;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.log.LogServicesController;
import com.velvera.ssm.redfish.oem.NtpSettingConverter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public abstract class AbstractRedfishGetSELEntriesCommand extends AbstractRedfishCommand implements GetSELEntriesCommand {

    /**
     * The whole message must start with a bracketed id made of word characters, a hyphen and
     * digits, followed by at least one more character. For example, "[ABC-12] text" yields
     * "ABC-12". Because '.' does not cross line breaks here, a message with a newline after the id
     * does not match.
     */
    private static final String EVENT_ID_PATTERN = "\\[(\\w+-\\d+)\\].+";

    /**
     * With this flag, \w and \d also match non-ASCII letters and digits.
     */
    private static final Pattern PATTERN = Pattern.compile(EVENT_ID_PATTERN, Pattern.UNICODE_CHARACTER_CLASS);

    /**
     * Stays null until the first getLogServicesController call and is reused after that.
     */
    private LogServicesController logServicesController;

    /**
     * The provider and the subclass setup run only on the first call. Later calls return the same
     * configured instance.
     */
    protected LogServicesController getLogServicesController() {
        if (logServicesController != null) {
            return logServicesController;
        }

        logServicesController = resourceCtrlProvider.provide(LogServicesController.class, bmcConfig);
        setupLogServicesController(logServicesController);
        return logServicesController;
    }

    /**
     * Subclass hook, called once, right after the controller is created and before it is returned.
     */
    protected abstract void setupLogServicesController(LogServicesController controller);

    /**
     * Matches the finished bean against the SEL config mapping table. When nothing matches, the
     * bean's severity is left as it was. It needs the sensor event key, so it runs after the key
     * is set.
     */
    private void setupSeverity(SELRecordBean recordBean) {
        SeverityEnum severity = SeveritySearcher.searchSeverity(SELSeverityProvider.getFilterProvider()
                .getSelConfigItemMappingTable(), recordBean);

        if (severity != null) {
            recordBean.setSeverity(severity.getName());
        }
    }

    private SELRecordBean setupSELRecordBean(LogEntryObject logEntryObj, OEM0x68SetsCommand.NTPSetting ntpSetting) {
        SELRecordBean selRecord = new SELRecordBean();
        // The id is parsed as a decimal int and a null id becomes 0. A non-numeric id throws
        // NumberFormatException.
        selRecord.setRecordID(logEntryObj.getId() != null ? Integer.parseInt(logEntryObj.getId()) : 0);
        selRecord.setEventID(parseEventId(logEntryObj));

        if (logEntryObj.getOem() != null) {
            selRecord.setEventData1(logEntryObj.getOemEventData1());
            selRecord.setEventData2(logEntryObj.getOemEventData2());
            selRecord.setEventData3(logEntryObj.getOemEventData3());

            // These are used to build the record key below.
            selRecord.setSensorType(logEntryObj.getOemSensorTypeCode());
            // The low 7 bits of the combined byte give the event type and the top bit gives the
            // direction, which is kept in place rather than shifted. For example, 0x83 gives type
            // 0x03 and direction 0x80.
            selRecord.setEventType((byte) (logEntryObj.getOemEventDirAndType() & 0x7f));
            selRecord.setEventDir((byte) (logEntryObj.getOemEventDirAndType() & 0x80));
            selRecord.setSensorName(logEntryObj.getSensorName());
        }
        if (logEntryObj.getSensorNumber() != null) {
            // byteValue keeps only the low 8 bits of the sensor number.
            selRecord.setSensorNumber(logEntryObj.getSensorNumber().byteValue());
        }
        // The key is computed only after all sensor fields above are filled in, and the severity
        // lookup just after it depends on the key.
        String key = CheckSelUtil.getSELRecordKey(selRecord);
        selRecord.setSensorEventKey(key);
        setupSeverity(selRecord);
        if (logEntryObj.getSeverity() != null) {
            selRecord.setBmcSeverity(logEntryObj.getSeverity().getValue());
        }
        selRecord.setNTPSetting(ntpSetting);

        if (logEntryObj.getCreated() != null) {
            // The creation time is turned into epoch seconds and packed into the 4-byte SEL
            // timestamp field.
            long timestamp = logEntryObj.getCreated().toEpochSecond();
            byte[] timestampBytes = new byte[4];
            ByteUtility.longTo4Bytes(timestampBytes, 0, timestamp);
            selRecord.setTimeStamp(timestampBytes);
            // The display timestamp uses the NTP setting stored on the bean a few lines earlier,
            // so that assignment must come first.
            setupDisplayTimestamp(selRecord, logEntryObj);
        }

        // The problem check runs after the key and timestamps are set, so it sees the complete
        // record.
        if (CheckSelUtil.isProblematicSELRecord(selRecord)) {
            selRecord.makrAsProblem();
        }

        selRecord.setSensorStr(logEntryObj.getSensorType());

        selRecord.setMessage(logEntryObj.getMessage());

        return selRecord;
    }

    /**
     * Returns an empty string when the message is null, when it does not match the bracketed-id
     * pattern, or when the mapping table does not support the id.
     */
    private static String parseEventId(LogEntryObject logEntryObj) {
        String message = logEntryObj.getMessage();
        if (message == null) {
            return "";
        }
        Matcher matcher = PATTERN.matcher(message);
        if (!matcher.matches()) {
            return "";
        }
        String eventId = matcher.group(1);
        if (!SeveritySearcher.checkSupportWithEventId(SELSeverityProvider.getFilterProvider()
                .getSelConfigItemMappingTable(), eventId)) {
            return "";
        }
        return eventId;
    }

    /**
     * The NTP setting is read once per call and shared by all entries. A ResourceRequestException
     * from the log read is mapped to a BMC command exception.
     */
    @Override
    public List<SELRecordBean> getSELEntries() throws BMCCommandRequestException {
        try {
            LogServicesController controller = getLogServicesController();
            GetNTPSettingCommand ntpSettingCmd = BMCCommandProvider.get()
                    .createCommand(bmcConfig, GetNTPSettingCommand.class);
            OEM0x68SetsCommand.NTPSetting ntpSetting =
                    NtpSettingConverter.convertNTPSetting(ntpSettingCmd.getNTPSetting());
            return controller.getLogEntries()
                    .stream()
                    .map(logEntry -> setupSELRecordBean(logEntry, ntpSetting))
                    .collect(Collectors.toList());
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Builds the display timestamp from the entry's creation time and the NTP setting already
     * stored on the bean.
     */
    private void setupDisplayTimestamp(SELRecordBean selRecord, LogEntryObject logEntryObj) {
        byte[] timestampBytes = DateUtil.convertTimestamp(logEntryObj.getCreated(), selRecord.getNTPSetting());
        selRecord.setDisplayTimestamp(timestampBytes);
    }
}
