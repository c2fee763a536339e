/*
 * A checked wrapper that only carries its cause; with no message of its own, its message is the
 * cause's toString.
 */
package com.velvera.ssm.dao.raid;

/**
 * The RAID DAO could not initialise its config; RaidControlDaoImp keeps these for isErrorFlag.
 */
public class RaidFailException extends Exception {

    private static final long serialVersionUID = 1L;

    public RaidFailException(Throwable cause) {
        super(cause);
    }
}
