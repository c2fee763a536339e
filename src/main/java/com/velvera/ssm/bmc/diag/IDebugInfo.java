/*
 * A read-only byte view of one debug info record.
 */
package com.velvera.ssm.bmc.diag;

/**
 * One debug info record of the provision diagnostics area.
 */
public interface IDebugInfo {
    byte getType();

    byte getVersion();

    byte getCheckSum();

    byte[] toRaws();
}
