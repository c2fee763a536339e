/*
 * Reads a host interface structure and picks out its Redfish over IP protocol records. The record
 * list is walked from offsets derived from the interface data length, and dumpDetail prints the
 * interface type followed by one set of address fields for each such record.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Management Controller Host Interface (type 42): the interface data, then protocol records,
 * each a type byte, a length byte and that many bytes of data.
 */
public class Type42 extends AbstractSmBiosTable {

    /**
     * Protocol type of Redfish over IP (DSP0134 7.43.2).
     */
    private static final int REDFISH_OVER_IP = 0x04;

    public Type42(byte[] aSmbiosData, int aStart, int aLength) {
        super(aSmbiosData, aStart, aLength);
        setTypeName(DetailBuilder.typeName("Type42"));
    }

    /**
     * @return the interface type, 0x40 for a network host interface
     */
    public short getInterfaceType() {
        return getUnsignedShort(0x04);
    }

    /**
     * @return the Redfish over IP protocol records, in table order
     */
    public List<RedfishProtocolRecord> getProtoclRecords() {
        List<RedfishProtocolRecord> records = new ArrayList<RedfishProtocolRecord>();
        byte[] raw = getRawData();
        // The byte at 0x05 is the interface data length, and the data starts at 0x06, so the
        // record count follows right after it; a length of 3 puts the count at 0x09.
        int countOffset = 0x06 + getUnsignedShort(0x05);
        if (countOffset >= getLength()) {
            return records;
        }
        int count = getUnsignedShort(countOffset);
        int offset = countOffset + 1;
        // The walk stops after count records, or sooner once a record's type and length bytes no
        // longer fit, so a count larger than the data ends the walk early.
        for (int i = 0; i < count && offset + 2 <= getLength(); i++) {
            int type = getUnsignedShort(offset);
            int length = getUnsignedShort(offset + 1);
            // Record data is clipped to the structure's end, and offset always advances to end, so
            // records of other types are skipped by their length too.
            int end = Math.min(offset + 2 + length, getLength());
            if (REDFISH_OVER_IP == type) {
                records.add(new RedfishProtocolRecord(Arrays.copyOfRange(raw, offset + 2, end)));
            }
            offset = end;
        }
        return records;
    }

    @Override
    public String dumpDetail() {
        DetailBuilder detail = new DetailBuilder("Type42").add("InterfaceType", Integer.toHexString(getInterfaceType()));
        for (RedfishProtocolRecord record : getProtoclRecords()) {
            detail.add("ServiceIpAddress", record.getServiceIpAddress()).add("ServiceIpPort", record.getServiceIpPort())
                    .add("HostIpAddress", record.getHostIpAddress()).add("HostIpMask", record.getHostIpMask());
        }
        return detail.toString();
    }
}
