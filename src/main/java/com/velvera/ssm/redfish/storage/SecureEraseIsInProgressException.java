/*
 * ResourceRequestException subtype that signals a secure erase is still running. A catch block for
 * ResourceRequestException also receives it unless an earlier catch handles this type first.
 */
package com.velvera.ssm.redfish.storage;

import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

public class SecureEraseIsInProgressException extends ResourceRequestException {

    private static final long serialVersionUID = 1L;

    public SecureEraseIsInProgressException(final String msg) {
        super(msg);
    }

    public SecureEraseIsInProgressException(final String msg, final Throwable e) {
        super(msg, e);
    }
}
