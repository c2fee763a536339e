/*
 * Reads every record in the BMC's System Event Log and turns each one into an annotated
 * SELRecordBean. getSELRecords makes one invoker call: it fetches SEL info to get the entry count,
 * then walks the log one Get SEL Entry request at a time, following the next-record ID that each
 * response returns. setupRequiredInfo then adds the key, severity, problem flag, NTP setting and
 * display timestamp to each record. selAddInfoProvider is shared by all records. An
 * IPMIRuntimeException thrown during the walk is converted to BMCCommandRequestException in
 * getSELEntries.
 */
package com.velvera.ssm.ipmi.command.sel;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.SELInfo;
import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.sel.CheckSelUtil;
import com.velvera.ssm.bmc.sel.GetSELEntriesCommand;
import com.velvera.ssm.bmc.sel.SeverityEnum;
import com.velvera.ssm.bmc.sel.SeveritySearcher;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.SELSeverityProvider;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMIGetSELEntriesCommand
    extends AbstractIPMICommand
    implements GetSELEntriesCommand {
    
    /**
     * Compared against the SEL info completion code so that an erase in progress gets its own
     * message instead of a generic failure.
     */
    private static final int CODE_SEL_ERASE_IN_PROGRESS = 0x81;
    private static final int CODE_OK = 0;
    private static final String CAN_T_EXECUTE_GET_SEL_INFO = "Can't execute get SEL info";
    private static final String SEL_ERASE_IN_PROGRESS = "SEL erase in progress.";
    
    private static final Logger LOGGER = LoggerFactory.getLogger(IPMIGetSELEntriesCommand.class);
    
    private SELAddInfoProvider selAddInfoProvider;
    
    @Override
    public List<SELRecordBean> getSELEntries()
        throws BMCCommandRequestException {
        // Lazy creation ties the provider to the bmcConfig present at the first call, and later
        // calls on this instance reuse it.
        if (selAddInfoProvider == null) {
            selAddInfoProvider = new SELAddInfoProvider(bmcConfig);
        }
        
        try {
            final List<SELRecord> selRecords = getSELRecords();
            // The mapping runs after the invoker call has returned. Records keep the order in
            // which the BMC returned them.
            return selRecords.stream().map(this::setupRequiredInfo).collect(Collectors.toList());
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
        
    }
    
    private SELRecordBean setupRequiredInfo(final SELRecord rawRecord) {
        // The key comes from the raw record and is stored on the wrapper before the severity
        // lookup and problem check run on that wrapper.
        final String key = CheckSelUtil.getSELRecordKey(rawRecord);
        
        final IPMISELRecord retRecord = new IPMISELRecord(rawRecord, selAddInfoProvider);
        retRecord.setSensorEventKey(key);
        
        // When no entry in the mapping table matches, the result is null and the record's severity
        // stays unset.
        final SeverityEnum severity = SeveritySearcher.searchSeverity(
            SELSeverityProvider.getFilterProvider().getSelConfigItemMappingTable(), retRecord);
        if (severity != null) {
            retRecord.setSeverity(severity.getName());
        }
        
        // Runs after the key and severity are set on the record, so the check sees both.
        if (CheckSelUtil.isProblematicSELRecord(retRecord)) {
            retRecord.makrAsProblem();
        }
        
        // The same provider value goes to every record; an empty Optional leaves the record's NTP
        // setting untouched.
        final Optional<OEM0x68SetsCommand.NTPSetting> ntpSetting = selAddInfoProvider.getNTPSetting();
        if (ntpSetting.isPresent()) {
            retRecord.setNTPSetting(ntpSetting.get());
        }
        
        retRecord.setDisplayTimestamp(retRecord.getTimeStamp());
        
        return retRecord;
    }
    
    /**
     * Walks the log in sequence. recordID starts as two zero bytes, the first entry, and after
     * each success it is replaced by the next-record ID from response bytes 0..1. For example,
     * with length 3 the method sends at least three requests and returns three records. With
     * length 0 it only fetches a reservation and returns an empty list.
     */
    private List<SELRecord> getSELEntries(final IPMISELCommand ipmiSELCommand,
                                          final int length) {
        final List<SELRecord> list = new ArrayList<>();
        final byte[] recordID = new byte[2];
        byte[] reservationID = getReservationID(ipmiSELCommand);
        
        for (int i = 0; i < length; i++) {
            // Each entry gets up to 60 attempts. Only a lost reservation (0xc5) triggers a retry,
            // and the 60th attempt throws even on 0xc5.
            final int retryTime = 60;
            for (int j = 0; j < retryTime; j++) {
                final IPMIMessage resMessage =
                    ipmiSELCommand.getSELEntryCommand(reservationID, recordID, (byte) 0x00);
                
                if (resMessage == null) {
                    // can't execute get sel entry
                    throw new IPMIRuntimeException("Can't execute Get SEL entry.");
                }
                
                if (resMessage.completionCode != CODE_OK) {
                    // reservation lost: fetch a new reservation ID and retry
                    if (resMessage.completionCode == (byte) 0xc5 && j < retryTime - 1) {
                        // The same recordID is requested again with the new reservation, so no
                        // entry is skipped or read twice.
                        reservationID = getReservationID(ipmiSELCommand);
                        continue;
                    } else {
                        // can't execute get sel entry
                        throw IPMIRuntimeException.as(resMessage.completionCode);
                    }
                } else {
                    
                    dumpDebugRawData(resMessage);
                    
                    final byte[] byte16 = new byte[16];
                    // Response bytes 2..17 hold the 16-byte record, so data must have at least 18
                    // bytes or arraycopy throws IndexOutOfBoundsException.
                    System.arraycopy(resMessage.data, 2, byte16, 0, 16);
                    list.add(SELRecord.fromRaw(byte16));
                    
                    // Copied after the record is stored, so the next outer iteration asks for the
                    // entry that follows this one.
                    System.arraycopy(resMessage.data, 0, recordID, 0, 2);
                }
                
                // Reached only after a successful read, because every failure either continues or
                // throws.
                break;
            }
            
        }
        return list;
    }
    
    /**
     * A null reply falls back to a two-byte zero reservation instead of failing here.
     */
    private static byte[] getReservationID(final IPMISELCommand ipmiSELCommand) {
        byte[] reservationID = ipmiSELCommand.getSELReservationID();
        if (reservationID == null) {
            // can't execute get sel reservation ID
            reservationID = new byte[2];
            reservationID[0] = 0;
            reservationID[1] = 0;
        }
        return reservationID;
    }
    
    private static void dumpDebugRawData(final IPMIMessage resMessage) {
        // Checked first so the hex string is not built when debug logging is off.
        if (!LOGGER.isDebugEnabled()) {
            return;
        }
        LOGGER.debug("SEL raw data: {}", ByteUtil.getHexStrWithNo0x(' ', resMessage.data));
    }
    
    /**
     * Turns the Get SEL Info reply into a SELInfo or throws. A null reply and a null result from
     * fromRaw both give the generic message, the erase code gives its own message, and any other
     * code uses GlobalDefine's text for that code.
     */
    private static SELInfo getSELInfoModal(final IPMISELCommand ipmiSELCommand) {
        final IPMIMessage resMessage = ipmiSELCommand.getSELInfoCommand();
        if (resMessage != null) {
            if (resMessage.completionCode == CODE_OK) {
                final SELInfo ret = SELInfo.fromRaw(resMessage.data);
                if (ret != null) {
                    return ret;
                } else {
                    LOGGER.warn("Get unexpected length data: {}", ByteUtil.toHexString(resMessage.data));
                    throw new IPMIRuntimeException(CAN_T_EXECUTE_GET_SEL_INFO);
                }
                
            } else if (resMessage.completionCode == CODE_SEL_ERASE_IN_PROGRESS) {
                // SEL erase in progress
                throw new IPMIRuntimeException(SEL_ERASE_IN_PROGRESS);
            } else {
                // can't execute get sel info
                throw new IPMIRuntimeException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            // can't execute get sel info
            throw new IPMIRuntimeException(CAN_T_EXECUTE_GET_SEL_INFO);
        }
        
    }
    
    /**
     * Uses the inherited ipmiConfig, and the info request and all entry reads run inside a single
     * invoke call. An override replaces the whole BMC read while setupRequiredInfo still runs on
     * its result.
     */
    protected List<SELRecord> getSELRecords() {
        return IpmiCommandInvoker
            .get()
            .withConfig(ipmiConfig)
            .withSessionHandler(sessionControllerHandler)
            .invoke(iface -> {
                final IPMISELCommand ipmiSELCommand = ipmiCommandCreator.createCommand(IPMISELCommand.class, iface);
                final SELInfo selInfo = getSELInfoModal(ipmiSELCommand);
                return getSELEntries(ipmiSELCommand, selInfo.getLogEntries());
            });
    }
    
    /**
     * A provider set here is kept, because getSELEntries creates one only when the field is null.
     */
    void setSelAddInfoProvider(final SELAddInfoProvider selAddInfoProvider) {
        this.selAddInfoProvider = selAddInfoProvider;
    }
}
