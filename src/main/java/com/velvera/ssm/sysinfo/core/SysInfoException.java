/*
 * Checked exception for an element whose information can not be read, optionally keeping the
 * lower-level cause.
 */
package com.velvera.ssm.sysinfo.core;

/**
 * Thrown when the information of an element can not be read.
 */
public class SysInfoException extends Exception {

    private static final long serialVersionUID = 2409286934412873265L;

    public SysInfoException(String aMessage) {
        super(aMessage);
    }

    public SysInfoException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
