/*
 * Raised when no BMC sensor is enabled; the no-argument form supplies a default text, and the
 * other forms take a custom message and an optional cause.
 */
package com.velvera.ssm.bmc.exception;

public class SensorDisabledException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;

    public SensorDisabledException() {
        super("BMC needs to wait for at least one sensor to be enabled.");
    }

    public SensorDisabledException(String message) {
        super(message);
    }

    public SensorDisabledException(String message, Throwable t) {
        super(message, t);
    }
}
