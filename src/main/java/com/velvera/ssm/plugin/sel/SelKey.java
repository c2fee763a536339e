/*
 * Value holder that names one SEL record for ISelStore.updateAck. It defines no equals or
 * hashCode, so two keys with equal fields are still different objects to a map or set.
 */
package com.velvera.ssm.plugin.sel;

/**
 * Identifies one SEL record: its record ID and timestamp (an ID is reused after the SEL is
 * cleared).
 */
public class SelKey {
    private final int recordID;
    private final byte[] timeStamp;

    public SelKey(int recordID, byte[] timeStamp) {
        this.recordID = recordID;
        this.timeStamp = timeStamp;
    }

    public int getRecordID() {
        return recordID;
    }

    public byte[] getTimeStamp() {
        return timeStamp;
    }
}
