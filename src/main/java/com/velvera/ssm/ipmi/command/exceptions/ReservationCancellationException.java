/*
 * Keeps a cancelled reservation apart from other IPMI failures so it can be caught on its own.
 */
package com.velvera.ssm.ipmi.command.exceptions;

/**
 * The BMC cancelled a reservation (SEL, SDR or file) because another one was taken; the session
 * itself is still good.
 */
public class ReservationCancellationException extends IPMIRuntimeException {
    private static final long serialVersionUID = 1L;

    public ReservationCancellationException(String message) {
        super(message);
    }
}
