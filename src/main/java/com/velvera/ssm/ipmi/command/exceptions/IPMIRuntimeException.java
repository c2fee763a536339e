/*
 * Base unchecked IPMI failure. Its as factory creates two subtypes from completion codes,
 * comparing the codes as signed bytes.
 */
package com.velvera.ssm.ipmi.command.exceptions;

import com.velvera.ipmi.GlobalDefine;

/**
 * A failed IPMI request: no response, a completion code other than 0, or a reply that can't be
 * read. Commands map it to a BMCCommandRequestException with {@link ExceptionConverter}.
 */
public class IPMIRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * The casts are needed because C5h and D4h exceed the byte range; both sides of the == are
     * then sign-extended alike, so the match holds.
     */
    private static final byte CODE_RESERVATION_CANCELED = (byte) 0xC5;
    private static final byte CODE_INSUFFICIENT_PRIVILEGE = (byte) 0xD4;

    public IPMIRuntimeException(String message) {
        super(message);
    }

    public IPMIRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @return The exception for a completion code: access denied for D4h, a cancelled reservation
     *     for C5h, else one with the code's text.
     */
    public static IPMIRuntimeException as(byte completionCode) {
        if (completionCode == CODE_INSUFFICIENT_PRIVILEGE) {
            return new IPMIAccessDeniedException();
        }
        if (completionCode == CODE_RESERVATION_CANCELED) {
            return new ReservationCancellationException(GlobalDefine.getCompletionCodeString(completionCode));
        }
        // Any other code, including 0 if passed in, falls through to a generic exception carrying
        // the library's text for that code.
        return new IPMIRuntimeException(GlobalDefine.getCompletionCodeString(completionCode));
    }
}
