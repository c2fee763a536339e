/*
 * A BMC command that reads the BMC's maintenance event log and returns its entries as MELRecord
 * objects, throwing on failure.
 */
package com.velvera.ssm.bmc.mel;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.MELRecord;

import java.util.List;

/**
 * Gets the maintenance event log of the BMC.
 */
public interface GetMELEntriesCommand extends BMCCommand {
    List<MELRecord> getMELEntries() throws BMCCommandRequestException;
}
