package com.velvera.ssm.bmc.secureerase;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * This exception identifies that the adapter or the BMC doesn't support secure erase command.
 */
public class AdapterOrBmcNotSupportedException extends BMCCommandRequestException {

    /** Exception serial version ID. */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * @param msg The error string.
     */
    public AdapterOrBmcNotSupportedException(String msg) {
        // Only the message is kept; unlike SecureEraseNotSupportedException, no BMC interface
        // config is attached.
        super(msg);
    }
}
