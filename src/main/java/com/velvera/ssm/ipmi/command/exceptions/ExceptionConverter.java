/*
 * Translates IPMIRuntimeException subclasses into the BMC command exception types, handing each
 * new exception the BMC config together with the IPMI exception.
 */
package com.velvera.ssm.ipmi.command.exceptions;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.AccessDeniedException;
import com.velvera.ssm.bmc.exception.BMCAuthException;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Maps IPMI failures to the BMC command exceptions the callers report.
 */
public final class ExceptionConverter {

    private ExceptionConverter() {
    }

    /**
     * A refused login becomes BMCAuthException, insufficient privilege AccessDeniedException, any
     * other failure a BMCCommandRequestException with its message.
     */
    public static BMCCommandRequestException map(BmcInterfaceConfig config, IPMIRuntimeException e) {
        // The subclass checks must come before the general fallback. IPMIRAKPException and
        // IPMIAccessDeniedException both extend IPMIRuntimeException, so moving the fallback up
        // would swallow them.
        if (e instanceof IPMIRAKPException) {
            return new BMCAuthException(config, e);
        }
        if (e instanceof IPMIAccessDeniedException) {
            return new AccessDeniedException(config, e);
        }
        return BMCCommandRequestException.as(config, e);
    }
}
