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
     * @return Empty for a response with completion code 0; the supplier's exception for no
     *     response; the completion code's exception otherwise.
     */
    public static Optional<IPMIRuntimeException> verifyMessage(IPMIMessage message,
            Supplier<IPMIRuntimeException> noResponse) {
        if (message == null) {
            return Optional.of(noResponse.get());
        }
        if (message.completionCode != 0) {
            return Optional.of(IPMIRuntimeException.as(message.completionCode));
        }
        return Optional.empty();
    }
}
