package com.velvera.ssm.bmc.secureerase;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * This exception identifies that the firmware doesn't support or the drive firmware state is in incorrect
 * state.
 */
public class DriveFwStateNotSupportedException extends BMCCommandRequestException {

    /** Exception serial version ID. */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * @param msg The error string.
     */
    public DriveFwStateNotSupportedException(String msg) {
        // As a BMCCommandRequestException subclass, any handler for that type also catches this;
        // only the message is passed up.
        super(msg);
    }
}
