/*
 * Turns a raw SMBIOS event log area into DMIEventLog objects through the one shared instance.
 * parseLog walks the area header by header and decodes each record's BCD timestamp with toDate. It
 * packs the leading variable data into a reversed hex string with toLogData and hands that string
 * to a decoder. The decoder is chosen once per call from the baseboard product name, which
 * getMBName reads from SMBIOS type 2.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.common.bioslog.LogErrorTypeEnum;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses the records of an SMBIOS event log area (DSP0134 7.16.6): per record the event type, the
 * length (bit 7 only tells that the record was read), the date and time in BCD, then the variable
 * data. The log ends at event type FFh or at a record that does not fit.
 */
public final class DMIEventLogMgr {

    private static Logger logger = LoggerFactory.getLogger(DMIEventLogMgr.class);

    private static final DMIEventLogMgr INSTANCE = new DMIEventLogMgr();

    private static final int END_OF_LOG = 0xFF;
    /**
     * Type, length and six BCD bytes of date and time; the variable data starts right after them.
     */
    private static final int RECORD_HEADER_LENGTH = 8;
    /** Variable data of this length holds DIMM data before the handle. */
    private static final int DIMM_DATA_LENGTH = 6;
    private static final int HANDLE_DATA_LENGTH = 4;

    private DMIEventLogMgr() {
    }

    public static DMIEventLogMgr getInstance() {
        return INSTANCE;
    }

    /**
     * @param aLogBytes the log area from its first record on
     * @return the records in log order; records with a date that is not BCD are left out
     */
    public List<DMIEventLog> parseLog(byte[] aLogBytes) {
        List<DMIEventLog> logs = new ArrayList<DMIEventLog>();
        // A null area gives an empty list, not null.
        if (null == aLogBytes) {
            return logs;
        }
        String mbName = getMBName();
        // One decoder for the whole log: it keeps the last DIMM data for the records after it.
        AbstractLogDataDecoder decoder = createDecoder(mbName);

        int offset = 0;
        // A header is read only when all eight of its bytes fit in the array.
        while (offset + RECORD_HEADER_LENGTH <= aLogBytes.length) {
            int type = aLogBytes[offset] & 0xFF;
            int length = aLogBytes[offset + 1] & 0x7F;
            // A length under the header size stops the walk, since a length of 0 would never move
            // the offset on. A record longer than the remaining bytes stops it too, so toLogData
            // never reads past the array.
            if (END_OF_LOG == type || length < RECORD_HEADER_LENGTH || offset + length > aLogBytes.length) {
                break;
            }
            Date date = toDate(aLogBytes, offset + 2);
            if (null == date) {
                logger.warn("Skip BIOS log record of type {} at offset {}: bad date.", type, offset);
            } else {
                String logData = toLogData(aLogBytes, offset + RECORD_HEADER_LENGTH, length - RECORD_HEADER_LENGTH);
                logs.add(new DMIEventLog(date, LogErrorTypeEnum.valueOf(type), decoder.getHandleString(type, logData, mbName)));
            }
            // The offset moves on after a skipped record as well, so a bad date loses only its own
            // record.
            offset += length;
        }
        logger.debug("{} BIOS log records parsed.", logs.size());
        return logs;
    }

    /**
     * The variable data as the decoders read it: the bytes last first in hex, 12 characters when
     * it carries DIMM data, else the first 4 bytes.
     */
    private static String toLogData(byte[] aBytes, int aStart, int aLength) {
        // Worked cases: 10 bytes of variable data read 6, 5 bytes read 4, 2 bytes read 2, and a
        // record of exactly 8 bytes gives an empty string.
        int length = (aLength >= DIMM_DATA_LENGTH) ? DIMM_DATA_LENGTH : Math.min(aLength, HANDLE_DATA_LENGTH);
        StringBuilder sb = new StringBuilder();
        // Reading from the highest index down puts the last byte first, so bytes 01 02 03 04 come
        // out as 04030201.
        for (int i = aStart + length - 1; i >= aStart; i--) {
            sb.append(ByteUtil.toHexString(aBytes[i]));
        }
        return sb.toString();
    }

    /**
     * Year 80-99 is 1980-1999, 00-79 is 2000-2079.
     */
    private static Date toDate(byte[] aBytes, int aStart) {
        int[] values = new int[6];
        for (int i = 0; i < values.length; i++) {
            // Each byte holds two decimal digits, high nibble first: 0x12 gives 12, while 0x1A
            // fails because its low nibble is 10. The mask after the shift undoes sign extension,
            // so 0x95, stored as -107, still gives a high digit of 9.
            int high = (aBytes[aStart + i] >> 4) & 0x0F;
            int low = aBytes[aStart + i] & 0x0F;
            if (high > 9 || low > 9) {
                return null;
            }
            values[i] = high * 10 + low;
        }
        int year = (values[0] >= 80 ? 1900 : 2000) + values[0];
        // Range checks run after the BCD check: month 1 to 12, day 1 to 31, hour up to 23, and
        // minute and second up to 59.
        if (values[1] < 1 || values[1] > 12 || values[2] < 1 || values[2] > 31 || values[3] > 23 || values[4] > 59
                || values[5] > 59) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so only the record's values make up
        // the time; the JVM's default time zone applies.
        calendar.clear();
        calendar.set(year, values[1] - 1, values[2], values[3], values[4], values[5]);
        return calendar.getTime();
    }

    /**
     * Boards whose CPU failure records have their own layout get their decoder; others the
     * generic one.
     */
    private static AbstractLogDataDecoder createDecoder(String aMBName) {
        // The match is on a prefix of the trimmed product name, so the empty name getMBName
        // returns on failure falls through to the generic decoder.
        if (aMBName.startsWith("H8DM8")) {
            return new H8DM8LogDecoder();
        } else if (aMBName.startsWith("X8DT3")) {
            return new X8DT3LogDecoder();
        }
        return new GenericLogDecoder();
    }

    /**
     * @return the baseboard product name from SMBIOS type 2, or "" when it can not be read
     */
    private static String getMBName() {
        try {
            List<ISmBiosTable> tables = SystemSmBiosProvider.getInstance().getTablesByType(2);
            if (null != tables && !tables.isEmpty()) {
                String product = ((Type2) tables.get(0)).getProduct();
                return (null == product) ? "" : product.trim();
            }
        } catch (RuntimeException | LinkageError e) {
            logger.warn("Fails to get the baseboard name: {}", e.toString());
        }
        return "";
    }
}
