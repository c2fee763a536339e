/*
 * Turns an IPMI response into an optional exception, leaving it to the caller to throw, log or
 * ignore it.
 */
package com.velvera.ssm.ipmi.command.exceptions;

import com.velvera.ipmi.IPMIMessage;

import java.util.Optional;
import java.util.function.Supplier;

/**
 * Checks IPMI responses.
 */
public final class IPMIMessageUtil {

    private IPMIMessageUtil() {
    }

    /**
     * @param noResponseMessage the message of the exception for no response
     * @return Empty for a response with completion code 0, else the exception for no response or
     *     for the completion code
     */
    public static Optional<IPMIRuntimeException> verifyMessage(IPMIMessage message,
            Supplier<String> noResponseMessage) {
        if (message == null) {
            // The supplier is called only when there is no response, so building the message costs
            // nothing on success.
            return Optional.of(new IPMIRuntimeException(noResponseMessage.get()));
        }
        if (message.completionCode != 0) {
            // Classifying the completion code, including the privilege and reservation cases, is
            // left to IPMIRuntimeException.as.
            return Optional.of(IPMIRuntimeException.as(message.completionCode));
        }
        return Optional.empty();
    }
}
