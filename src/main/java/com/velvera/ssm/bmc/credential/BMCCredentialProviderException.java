/*
 * The checked exception thrown when a credential provider fails; it keeps the underlying cause.
 */
package com.velvera.ssm.bmc.credential;

/**
 * Thrown when no BMC credential can be had.
 */
public class BMCCredentialProviderException extends Exception {
    private static final long serialVersionUID = 1L;

    public BMCCredentialProviderException(String message, Throwable cause) {
        // This is the only constructor, so every throw carries both a message and a cause.
        super(message, cause);
    }
}
