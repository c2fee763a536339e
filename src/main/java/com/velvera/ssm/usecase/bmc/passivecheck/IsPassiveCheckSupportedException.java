/*
 * Checked wrapper whose message is the cause's message. The cause must not be null, since the
 * constructor reads its message.
 */
package com.velvera.ssm.usecase.bmc.passivecheck;

/**
 * The BMC could not be asked.
 */
public class IsPassiveCheckSupportedException extends Exception {
    private static final long serialVersionUID = 1L;

    public IsPassiveCheckSupportedException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
