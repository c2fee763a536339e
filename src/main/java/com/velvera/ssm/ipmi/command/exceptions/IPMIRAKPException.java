/*
 * Marks a session-opening failure so that ExceptionConverter reports it as a BMCAuthException
 * instead of a generic request failure.
 */
package com.velvera.ssm.ipmi.command.exceptions;

/**
 * The BMC refused the RAKP exchange that opens a session (user name, password or privilege); the
 * message is the RMCP+ status text.
 */
public class IPMIRAKPException extends IPMIRuntimeException {
    private static final long serialVersionUID = 1L;

    public IPMIRAKPException(String message) {
        super(message);
    }
}
