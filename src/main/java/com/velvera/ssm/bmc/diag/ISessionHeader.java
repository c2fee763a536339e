/*
 * A byte view of the session header: the ID and start time are byte arrays, and the other fields
 * are single bytes.
 */
package com.velvera.ssm.bmc.diag;

/**
 * The session header of the provision diagnostics area.
 */
public interface ISessionHeader {
    byte[] getSessionID();

    byte[] getStartTime();

    byte getCheckSum();

    byte getVersion();

    byte getStage();

    /**
     * Recomputes the checksum after a change.
     */
    void adjust();

    byte[] toRaws();
}
