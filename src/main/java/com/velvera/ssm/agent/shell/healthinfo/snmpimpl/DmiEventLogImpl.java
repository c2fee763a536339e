/*
 * Publishes BIOS event-log entries as SNMP values under the DMI event log OID. Each
 * dumpSNMPMessage call rereads the log at mBiosLogPath through BiosLogUtil, using mCheckDuration,
 * and replaces mLogMap with entries grouped by error type. For single-bit ECC, multi-bit ECC, POST
 * error and CPU failure entries, SNMPStringCreator.create picks a subclass that writes three lines
 * per entry: a timestamp, the raw log text and the entry's index. Entries of any other type
 * produce nothing. The gathered lines pass through OidUtil.toSortedSNMPMessage before being
 * returned.
 */
package com.velvera.ssm.agent.shell.healthinfo.snmpimpl;

import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.common.bioslog.LogErrorTypeEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of DmiEventLogImpl.mib
 *
 */
public class DmiEventLogImpl implements ISNMPPlugin  {
    private static Logger logger = LoggerFactory.getLogger(DmiEventLogImpl.class);

    private static String DMI_EVENT_LOG_OID = SNMPPluginEnum.DMI_EVENT_LOG.getOid();

    /**
     * These are the table OIDs for the four reported error types, each a sub-identifier of the
     * event-log root. Every value OID is joined from a table, "1", a column and an index.
     */
    private static String DMI_SB_ECC_LOG_OID = StringUtil.joinOIDs(DMI_EVENT_LOG_OID, "1");
    private static String DMI_MB_ECC_LOG_OID = StringUtil.joinOIDs(DMI_EVENT_LOG_OID, "2");
    private static String DMI_POST_LOG_OID = StringUtil.joinOIDs(DMI_EVENT_LOG_OID, "8");
    private static String DMI_CPU_LOG_OID = StringUtil.joinOIDs(DMI_EVENT_LOG_OID, "11");

    /**
     * Column numbers are identical in all four tables: 1 holds the timestamp, 2 the raw log line
     * and 10 the integer index.
     */
    private static String sbECCLogDatetime = "1";
    private static String sbECCLogInfo = "2";
    private static String sbECCLogIndex = "10";

    private static String mbECCLogDatetime = "1";
    private static String mbECCLogInfo = "2";
    private static String mbECCLogIndex = "10";

    private static String postLogDatetime = "1";
    private static String postLogInfo = "2";
    private static String postLogIndex = "10";

    private static String cpuLogDatetime = "1";
    private static String cpuLogInfo = "2";
    private static String cpuLogIndex = "10";

    private String mBiosLogPath = DEFAULT_BIOS_LOG_PATH;

    /**
     * This is handed unchanged to BiosLogUtil.readBiosLogFromFile together with the path, and its
     * meaning is decided there.
     */
    private String mCheckDuration = "3y";

    // Map from LogErrorTypeEnum type to bios log string list
    private Map<LogErrorTypeEnum, List<String>> mLogMap = new HashMap<>();

    //
    // setters and getters
    //
    public String getCheckDuration() {
        return mCheckDuration;
    }

    public void setCheckDuration(String aCheckDuration) {
        this.mCheckDuration = aCheckDuration;
    }

    public String getBiosLogPath() {
        return mBiosLogPath;
    }

    /**
     * A new path takes effect on the next dumpSNMPMessage call, because the file is read afresh on
     * every call.
     */
    public void setBiosLogPath(String aBiosLogPath) {
        mBiosLogPath = aBiosLogPath;
    }

    @Override
    public String dumpSNMPMessage() {

        // This must run first because it replaces mLogMap wholesale, so entries from an earlier
        // call never carry into this one.
        readBiosLog();

        StringBuffer sb = new StringBuffer();
        // Walking the enum rather than the map gives a fixed type order that does not depend on
        // HashMap iteration order.
        for (LogErrorTypeEnum logErrType : LogErrorTypeEnum.values()) {
            if (mLogMap.containsKey(logErrType)) {
                List<String> list = mLogMap.get(logErrType);
                // The index restarts at 1 for each error type, so the third CPU failure entry gets
                // index 3 even when ECC entries were emitted before it.
                int i = 0;
                for (String rawLog : list) {
                    i++;
                    SNMPStringCreator creator = SNMPStringCreator.create(logErrType, i, rawLog);
                    logger.debug("{}:{}", logErrType, rawLog);
                    // create returns null for types other than the four handled ones; such entries
                    // only appear in the debug log.
                    if (creator != null) {
                        String message = creator.dumpSNMPString();
                        sb.append(message);
                    }
                }
            }
        }
        return OidUtil.toSortedSNMPMessage(sb.toString());
    }

    private void readBiosLog() {
        mLogMap = BiosLogUtil.readBiosLogFromFile(mBiosLogPath, mCheckDuration);
    }

    // abstract class for OID creator
    private static abstract class SNMPStringCreator {
        /**
         * Holds the state for one log entry: the untouched line, its index as text, and a
         * timestamp that stays null when the line does not split into four fields.
         */
        String mRawLog;
        String mIndexStr;
        Date mLogDateTime;

        public SNMPStringCreator(int aIndex, String aRawLog) {
            mRawLog = aRawLog;
            mIndexStr = String.valueOf(aIndex);
            // The limit of 4 keeps everything after the third comma in the last element, so
            // "a,b,c,d,e" yields a, b, c and "d,e". Fields 0 and 1 are joined with a space and
            // parsed as the date. A line with fewer than three commas leaves mLogDateTime null.
            String[] strArr = aRawLog.split(",", 4);
            if (strArr.length == 4) {
                mLogDateTime = DateUtil.parseStringToDate(strArr[0] + " " + strArr[1]);
            }
        }

        public abstract String dumpSNMPString();

        /**
         * Maps an error type to its creator; the four subclasses differ only in the table OID and
         * column constants they use.
         */
        public static SNMPStringCreator create(LogErrorTypeEnum aLogErrType, int aIndex,
                                               String aRawLog) {
            if (aLogErrType == LogErrorTypeEnum.SINGLE_BIT_ECC) {
                return new SNMPStringSBECCCreator(aIndex, aRawLog);
            } else if (aLogErrType == LogErrorTypeEnum.MULTI_BIT_ECC) {
                return new SNMPStringMBECCCreator(aIndex, aRawLog);
            } else if (aLogErrType == LogErrorTypeEnum.POST_ERROR) {
                return new SNMPStringPostErrCreator(aIndex, aRawLog);
            } else if (aLogErrType == LogErrorTypeEnum.CPU_FAILURE) {
                return new SNMPStringCpuErrCreator(aIndex, aRawLog);
            }
            return null;
        }
    }

    private static class SNMPStringSBECCCreator extends SNMPStringCreator {
        public SNMPStringSBECCCreator(int aIndex, String aRawLog) {
            super(aIndex, aRawLog);
        }

        /**
         * Emits three lines, each an OID, a type tag and a value. For index 2, the OIDs are joined
         * from DMI_SB_ECC_LOG_OID with "1","1","2" for the timestamp, "1","2","2" for the raw line
         * and "1","10","2" for the integer index, whose value is also 2.
         */
        @Override
        public String dumpSNMPString() {
            StringBuffer sb = new StringBuffer();
            sb.append(StringUtil.joinOIDs(DMI_SB_ECC_LOG_OID, "1", sbECCLogDatetime, mIndexStr))
                    .append(",");
            sb.append("string").append(",");
            // A null timestamp yields an empty value rather than an exception, so the entry is
            // still reported. A fresh SimpleDateFormat per call avoids sharing an instance of that
            // non-thread-safe class.
            sb.append(mLogDateTime == null ? ""
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS").format(mLogDateTime));
            sb.append("\n");
            sb.append(StringUtil.joinOIDs(DMI_SB_ECC_LOG_OID, "1", sbECCLogInfo, mIndexStr))
                    .append(",");
            sb.append("string").append(",");
            sb.append(mRawLog);
            sb.append("\n");
            sb.append(StringUtil.joinOIDs(DMI_SB_ECC_LOG_OID, "1", sbECCLogIndex, mIndexStr))
                    .append(",");
            sb.append("integer").append(",");
            sb.append(mIndexStr);
            sb.append("\n");
            return sb.toString();
        }
    }

    private static class SNMPStringMBECCCreator extends SNMPStringCreator {
        public SNMPStringMBECCCreator(int aIndex, String aRawLog) {
            super(aIndex, aRawLog);
        }

        /**
         * Uses the same three-line layout as the single-bit ECC creator, built under the multi-bit
         * ECC table.
         */
        @Override
        public String dumpSNMPString() {
            StringBuffer sb = new StringBuffer();
            sb.append(StringUtil.joinOIDs(DMI_MB_ECC_LOG_OID, "1", mbECCLogDatetime, mIndexStr))
                    .append(",");
            sb.append("string").append(",");
            sb.append(mLogDateTime == null ? ""
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS").format(mLogDateTime));
            sb.append("\n");
            sb.append(StringUtil.joinOIDs(DMI_MB_ECC_LOG_OID, "1", mbECCLogInfo, mIndexStr))
                    .append(",");
            sb.append("string").append(",");
            sb.append(mRawLog);
            sb.append("\n");
            sb.append(StringUtil.joinOIDs(DMI_MB_ECC_LOG_OID, "1", mbECCLogIndex, mIndexStr))
                    .append(",");
            sb.append("integer").append(",");
            sb.append(mIndexStr);
            sb.append("\n");
            return sb.toString();
        }
    }

    private static class SNMPStringPostErrCreator extends SNMPStringCreator {
        public SNMPStringPostErrCreator(int aIndex, String aRawLog) {
            super(aIndex, aRawLog);
        }

        /**
         * Uses the same three-line layout, built under the POST error table.
         */
        @Override
        public String dumpSNMPString() {
            StringBuffer sb = new StringBuffer();
            sb.append(StringUtil.joinOIDs(DMI_POST_LOG_OID, "1", postLogDatetime, mIndexStr))
                    .append(",");
            sb.append("string").append(",");
            sb.append(mLogDateTime == null ? ""
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS").format(mLogDateTime));
            sb.append("\n");
            sb.append(StringUtil.joinOIDs(DMI_POST_LOG_OID, "1", postLogInfo, mIndexStr))
                    .append(",");
            sb.append("string").append(",");
            sb.append(mRawLog);
            sb.append("\n");
            sb.append(StringUtil.joinOIDs(DMI_POST_LOG_OID, "1", postLogIndex, mIndexStr))
                    .append(",");
            sb.append("integer").append(",");
            sb.append(mIndexStr);
            sb.append("\n");
            return sb.toString();
        }
    }

    private static class SNMPStringCpuErrCreator extends SNMPStringCreator {
        public SNMPStringCpuErrCreator(int aIndex, String aRawLog) {
            super(aIndex, aRawLog);
        }

        /**
         * Uses the same layout under the CPU failure table. As in the other creators, the info
         * value after the "string," tag is the whole raw line, commas included.
         */
        @Override
        public String dumpSNMPString() {
            StringBuffer sb = new StringBuffer();
            sb.append(StringUtil.joinOIDs(DMI_CPU_LOG_OID, "1", cpuLogDatetime, mIndexStr))
                    .append(",");
            sb.append("string").append(",");
            sb.append(mLogDateTime == null ? ""
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS").format(mLogDateTime));
            sb.append("\n");
            sb.append(StringUtil.joinOIDs(DMI_CPU_LOG_OID, "1", cpuLogInfo, mIndexStr))
                    .append(",");
            sb.append("string").append(",");
            sb.append(mRawLog);
            sb.append("\n");
            sb.append(StringUtil.joinOIDs(DMI_CPU_LOG_OID, "1", cpuLogIndex, mIndexStr))
                    .append(",");
            sb.append("integer").append(",");
            sb.append(mIndexStr);
            sb.append("\n");
            return sb.toString();
        }
    }
}
