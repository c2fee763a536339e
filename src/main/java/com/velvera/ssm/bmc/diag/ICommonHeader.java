/*
 * A byte-level view of the common header of the diagnostics area, with setters.
 */
package com.velvera.ssm.bmc.diag;

/**
 * The common header of the provision diagnostics area: where the session header and the debug
 * info records start.
 */
public interface ICommonHeader {
    byte getVersion();

    byte getSessionHeaderOffset();

    byte getDebugInfoStartingOffset();

    byte getCheckSum();

    /**
     * Recomputes the checksum after a change.
     */
    void adjust();

    /**
     * After any setter, call adjust before toRaws; otherwise the bytes carry a checksum that no
     * longer matches the changed fields.
     */
    void setVersion(byte version);

    void setSessionHeaderOffset(byte offset);

    void setDebugInfoStartingOffset(byte offset);

    byte[] toRaws();
}
