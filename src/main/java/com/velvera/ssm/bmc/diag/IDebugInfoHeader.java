/*
 * A read-only byte view of a record header, with its length, checksums and a final-record flag.
 */
package com.velvera.ssm.bmc.diag;

/**
 * The header in front of a debug info record.
 */
public interface IDebugInfoHeader {
    byte getVersion();

    byte getType();

    byte getRecordLength();

    byte getRecordCheckSUM();

    byte getCheckSUM();

    boolean isFinalRecord();

    byte[] toRaws();
}
