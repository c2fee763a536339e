/*
 * A BMC command that reads SW FRU records, one by byte index, all of them, or a chosen set of
 * indices, collecting several into an SWFRUData.
 */
package com.velvera.ssm.bmc.swfru;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Reads SW FRU records from the BMC.
 */
public interface SWFRUReadCommand extends BMCCommand {
    byte[] read(byte fruIndex) throws BMCCommandRequestException;

    /**
     * @return Records 0 to 255.
     */
    SWFRUData readSWFRUDataAll() throws BMCCommandRequestException;

    SWFRUData readSWFRUData(int... aIndexs) throws BMCCommandRequestException;
}
