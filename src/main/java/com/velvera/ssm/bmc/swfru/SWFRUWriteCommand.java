/*
 * A BMC command that writes SW FRU records, either one record at a byte index or every record held
 * in an SWFRUData.
 */
package com.velvera.ssm.bmc.swfru;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Writes SW FRU records to the BMC.
 */
public interface SWFRUWriteCommand extends BMCCommand {
    void write(byte fruIndex, byte[] data) throws BMCCommandRequestException;

    void write(SWFRUData aSwfruData) throws BMCCommandRequestException;
}
