/*
 * Immutable pair returned by CheckSELUtil.detectMaintenaceWindow; both references are kept exactly
 * as given.
 */
package com.velvera.ssm.plugin.sel;

import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.List;

/**
 * The SEL records left to check after a maintenance window, and the window's end (null without
 * one).
 */
public class MaintenanceWindowResult {
    private final List<SELRecordBean> sels;
    /**
     * Four bytes written by ByteUtility.longTo4Bytes when a window exists; null when the SEL holds
     * no chassis intrusion.
     */
    private final byte[] maintenanceTimestamp;

    public MaintenanceWindowResult(List<SELRecordBean> sels, byte[] maintenanceTimestamp) {
        this.sels = sels;
        this.maintenanceTimestamp = maintenanceTimestamp;
    }

    public List<SELRecordBean> getSels() {
        return sels;
    }

    public byte[] getMaintenanceTimestamp() {
        return maintenanceTimestamp;
    }
}
