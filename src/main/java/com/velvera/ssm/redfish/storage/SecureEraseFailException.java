/*
 * ResourceRequestException subtype for a failed secure erase, so it passes through the same throws
 * clauses and handlers as other resource request failures; it carries a message and, optionally, a
 * cause.
 */
package com.velvera.ssm.redfish.storage;

import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

public class SecureEraseFailException extends ResourceRequestException {

    private static final long serialVersionUID = 1L;

    public SecureEraseFailException(String msg) {
        super(msg);
    }

    public SecureEraseFailException(String message, Throwable cause) {
        super(message, cause);
    }
}
