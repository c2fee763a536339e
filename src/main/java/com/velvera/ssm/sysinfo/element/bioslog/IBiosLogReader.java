package com.velvera.ssm.sysinfo.element.bioslog;

import com.velvera.ssm.common.bioslog.DMIEventLog;

import java.util.List;

/**
 * Reads the BIOS event log of one BIOS family.
 */
public interface IBiosLogReader {

    /**
     * @return the log records, never null
     */
    List<DMIEventLog> find();
}
