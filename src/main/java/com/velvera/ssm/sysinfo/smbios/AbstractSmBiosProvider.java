/*
 * Turns the raw structure table that a subclass supplies into structure objects. init calls
 * retrieveRawData, walks the bytes one structure at a time, hands each slice to createTable and
 * keeps the results in mTables. getTablesByType only filters that list, so it sees structures only
 * after init has run. A null raw table is read as empty and yields no structures. Types without a
 * class are stepped over but not kept.
 */
package com.velvera.ssm.sysinfo.smbios;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.sysinfo.smbios.table.Type0;
import com.velvera.ssm.sysinfo.smbios.table.Type1;
import com.velvera.ssm.sysinfo.smbios.table.Type11;
import com.velvera.ssm.sysinfo.smbios.table.Type12;
import com.velvera.ssm.sysinfo.smbios.table.Type15;
import com.velvera.ssm.sysinfo.smbios.table.Type17;
import com.velvera.ssm.sysinfo.smbios.table.Type2;
import com.velvera.ssm.sysinfo.smbios.table.Type20;
import com.velvera.ssm.sysinfo.smbios.table.Type3;
import com.velvera.ssm.sysinfo.smbios.table.Type38;
import com.velvera.ssm.sysinfo.smbios.table.Type39;
import com.velvera.ssm.sysinfo.smbios.table.Type4;
import com.velvera.ssm.sysinfo.smbios.table.Type42;
import com.velvera.ssm.sysinfo.smbios.table.Type7;
import com.velvera.ssm.sysinfo.smbios.table.Type8;
import com.velvera.ssm.sysinfo.smbios.table.Type9;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Splits the raw SMBIOS structure table into structures (DSP0134 6.1): a formatted area whose
 * length is in byte 1, then strings ended by a double zero. Parsing stops at the end-of-table
 * structure (type 127) or at a structure that does not fit.
 */
public abstract class AbstractSmBiosProvider implements ISmBiosProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractSmBiosProvider.class);

    private static final int END_OF_TABLE = 127;
    private static final int HEADER_LENGTH = 4;

    /**
     * The structure table as read by retrieveRawData.
     */
    protected byte[] mSmBiosRawData = null;

    /**
     * Filled only by init, in table order; the list is final, so init clears it instead of
     * replacing it, and a second init does not duplicate entries.
     */
    private final List<ISmBiosTable> mTables = new ArrayList<ISmBiosTable>();

    /**
     * Fills mSmBiosRawData with the structure table.
     */
    protected abstract void retrieveRawData();

    /**
     * Reads and splits the structure table; subclasses call it from their constructor.
     */
    protected void init() {
        retrieveRawData();
        mTables.clear();
        // A null table is read as a zero-length array, so the loop below does not run and mTables
        // stays empty.
        byte[] data = (null == mSmBiosRawData) ? new byte[0] : mSmBiosRawData;
        int start = 0;
        // The 4-byte header (type, length, handle) must fit before anything is read; fewer
        // trailing bytes are ignored.
        while (start + HEADER_LENGTH <= data.length) {
            int type = ByteUtil.getUnsignedShort(data[start]);
            int formattedLength = ByteUtil.getUnsignedShort(data[start + 1]);
            // A length under 4 cannot hold the header, and a length past the end would put the
            // formatted area outside the array; parsing stops there and keeps what was read so
            // far.
            if (formattedLength < HEADER_LENGTH || start + formattedLength > data.length) {
                LOGGER.warn("Broken SMBIOS structure of type {} at offset {}.", type, start);
                break;
            }
            int end = start + formattedLength;
            // Scans from the end of the formatted area for the two zero bytes that end the string
            // set. For example, with formatted length 0x18 followed by 'A','B',0,0, end moves from
            // 0x18 to 0x1A, where the pair is found.
            while (end + 1 < data.length && (0 != data[end] || 0 != data[end + 1])) {
                end++;
            }
            // Steps past the two zeros, so the example slice is 0x1C bytes. The min keeps a table
            // that ends without the double zero from reaching past the array.
            end = Math.min(end + 2, data.length);

            // The slice is given as an offset and a length into the shared array; no copy is made
            // here.
            ISmBiosTable table = createTable(type, data, start, end - start);
            if (null != table) {
                mTables.add(table);
            }
            // The end-of-table structure has no case in createTable, so it is not kept; the loop
            // stops here and bytes after it are never read.
            if (END_OF_TABLE == type) {
                break;
            }
            start = end;
        }
        LOGGER.debug("{} SMBIOS structures read.", mTables.size());
    }

    /**
     * @return the structure class of the type, or null for a type nothing reads
     */
    private static ISmBiosTable createTable(int aType, byte[] aData, int aStart, int aLength) {
        // Maps the type byte to its class, e.g. 17 gives a Type17 over the same slice. Types with
        // no case, 5 for example, give null and are skipped by init.
        switch (aType) {
            case 0:
                return new Type0(aData, aStart, aLength);
            case 1:
                return new Type1(aData, aStart, aLength);
            case 2:
                return new Type2(aData, aStart, aLength);
            case 3:
                return new Type3(aData, aStart, aLength);
            case 4:
                return new Type4(aData, aStart, aLength);
            case 7:
                return new Type7(aData, aStart, aLength);
            case 8:
                return new Type8(aData, aStart, aLength);
            case 9:
                return new Type9(aData, aStart, aLength);
            case 11:
                return new Type11(aData, aStart, aLength);
            case 12:
                return new Type12(aData, aStart, aLength);
            case 15:
                return new Type15(aData, aStart, aLength);
            case 17:
                return new Type17(aData, aStart, aLength);
            case 20:
                return new Type20(aData, aStart, aLength);
            case 38:
                return new Type38(aData, aStart, aLength);
            case 39:
                return new Type39(aData, aStart, aLength);
            case 42:
                return new Type42(aData, aStart, aLength);
            default:
                return null;
        }
    }

    @Override
    public List<ISmBiosTable> getTablesByType(int aType) {
        // A new list is built on every call, in table order, so callers may change it without
        // touching mTables.
        List<ISmBiosTable> result = new ArrayList<ISmBiosTable>();
        for (ISmBiosTable table : mTables) {
            if (aType == table.getType()) {
                result.add(table);
            }
        }
        return result;
    }

    @Override
    public abstract SMBiosEntryPoint getSMBiosEntryPoint();

    /**
     * Empties a buffer; null is ignored.
     */
    protected void clear(ByteBuffer aBuffer) {
        // Buffer.clear resets the position to zero and the limit to the capacity; the bytes
        // themselves are left as they are.
        if (null != aBuffer) {
            aBuffer.clear();
        }
    }
}
