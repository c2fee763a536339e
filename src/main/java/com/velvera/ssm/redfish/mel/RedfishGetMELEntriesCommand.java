/*
 * Reads the maintenance event log from the BMC's manager log service "Log1" and turns each Redfish
 * log entry into an MELRecord. It first checks that this service is named as the maintenance event
 * log, and throws an unsupported-BMC exception otherwise. It then fetches the NTP setting through
 * a separately created BMC command and converts it. The same converted setting is attached to
 * every record and is used to encode each entry's creation time as timestamp bytes. Resource
 * request failures are mapped to the BMC command exception.
 */
package com.velvera.ssm.redfish.mel;

import com.intel.podm.client.resources.redfish.LogEntryObject;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.UnsupportedBMCException;
import com.velvera.ssm.bmc.mel.GetMELEntriesCommand;
import com.velvera.ssm.bmc.oem.GetNTPSettingCommand;
import com.velvera.ssm.bmc.utilities.DateUtil;
import com.velvera.ssm.ipmi.MELRecord;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.log.LogServiceResource;
import com.velvera.ssm.redfish.log.LogServicesController;
import com.velvera.ssm.redfish.oem.NtpSettingConverter;

import java.util.List;
import java.util.stream.Collectors;

@Order(1)
public class RedfishGetMELEntriesCommand extends AbstractRedfishCommand implements GetMELEntriesCommand {

    private static final String MAINTENANCE_EVENT_LOG_SERVICE = "Maintenance Event Log Service";

    @Override
    public List<MELRecord> getMELEntries() throws BMCCommandRequestException {
        try {
            LogServicesController logServicesController = resourceCtrlProvider.provide(LogServicesController.class, bmcConfig);

            // The source must be set before the service is fetched, so that "Log1" is looked up
            // under the Managers collection.
            logServicesController.setLogServiceSource("Managers");
            LogServiceResource logServiceResource = logServicesController.getLogServiceResource("Log1");
            // The name check tells whether "Log1" on this BMC is the maintenance event log; any
            // other service name makes the BMC unsupported for this command.
            if(!logServiceResource.getName().equals(MAINTENANCE_EVENT_LOG_SERVICE)){
                throw new UnsupportedBMCException(bmcConfig);
            }

            // The NTP setting comes from whatever GetNTPSettingCommand the provider creates for
            // this BMC. It is fetched once before the entries, and every record shares it.
            GetNTPSettingCommand ntpSettingCmd = BMCCommandProvider.get().createCommand(bmcConfig, GetNTPSettingCommand.class);
            OEM0x68SetsCommand.NTPSetting ntpSetting = NtpSettingConverter.convertNTPSetting(ntpSettingCmd.getNTPSetting());

            List<LogEntryObject> logEntryObjects = logServicesController.getLogEntries();

            return logEntryObjects
                .stream()
                .map(logEntryObj -> setupMELRecord(logEntryObj, ntpSetting))
                .collect(Collectors.toList());

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private MELRecord setupMELRecord(LogEntryObject logEntryObj, OEM0x68SetsCommand.NTPSetting ntpSetting){
        final MELRecord melRecord = new MELRecord();
        // A missing id becomes 0, and a present id must be decimal integer text, because
        // Integer.parseInt throws otherwise.
        melRecord.setRecordID(logEntryObj.getId() != null ? Integer.parseInt(logEntryObj.getId()) : 0);
        // A null severity becomes an empty string, and any other severity is stored as its enum
        // value string.
        melRecord.setServerity(logEntryObj.getSeverity() == null ? "" : logEntryObj.getSeverity().getValue());
        melRecord.setMessageId(logEntryObj.getMessageId());
        melRecord.setInterfaceStr(logEntryObj.getSmcLogEntryExt().getInterface());
        melRecord.setUser(logEntryObj.getSmcLogEntryExt().getUser());
        melRecord.setSource(logEntryObj.getSmcLogEntryExt().getSource());
        melRecord.setMessage(logEntryObj.getMessage());
        melRecord.setCategory(logEntryObj.getSmcLogEntryExt().getCategory());
        // The NTP setting is stored before setupTimestamp runs, because setupTimestamp reads it
        // back from the record.
        melRecord.setNtpSetting(ntpSetting);

        // When an entry has no creation time, its record keeps no timestamp.
        if(logEntryObj.getCreated() != null){
            setupTimestamp(melRecord, logEntryObj);
        }
        
        return melRecord;
    }

    private void setupTimestamp(MELRecord melRecord, LogEntryObject logEntryObj){
        // DateUtil turns the creation time into the record's timestamp bytes, using the NTP
        // setting to decide the conversion.
        byte[] timestampBytes = DateUtil.convertTimestamp(logEntryObj.getCreated(), melRecord.getNtpSetting());
        melRecord.setTimeStamp(timestampBytes);
    }


}
