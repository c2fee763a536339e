/*
 * The checked base type for power-state failures; subclasses fix the message, and the two-argument
 * constructor keeps the underlying failure as the cause.
 */
package com.velvera.ssm.redfish.computersystem;

/**
 * The system's power state did not reach the requested one in time.
 */
public class SystemPowerStateFailException extends Exception {
    private static final long serialVersionUID = 1L;

    public SystemPowerStateFailException(String message) {
        super(message);
    }

    public SystemPowerStateFailException(String message, Throwable e) {
        super(message, e);
    }
}
