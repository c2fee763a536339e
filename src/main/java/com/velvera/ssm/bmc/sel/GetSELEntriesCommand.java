/*
 * A BMC command that reads the BMC's system event log and returns its entries as SELRecordBean
 * objects, throwing on failure.
 */
package com.velvera.ssm.bmc.sel;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.List;

/**
 * Gets the system event log of the BMC.
 */
public interface GetSELEntriesCommand extends BMCCommand {
    List<SELRecordBean> getSELEntries() throws BMCCommandRequestException;
}
