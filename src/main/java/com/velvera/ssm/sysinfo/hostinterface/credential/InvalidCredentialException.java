/*
 * Subclass of BMCCredentialProviderException with a fixed message and a null cause, so code
 * catching the provider exception also catches this one.
 */
package com.velvera.ssm.sysinfo.hostinterface.credential;

import com.velvera.ssm.bmc.credential.BMCCredentialProviderException;

/**
 * Thrown when no valid BMC credential can be given.
 */
public class InvalidCredentialException extends BMCCredentialProviderException {

    private static final long serialVersionUID = 6342177093384505123L;

    public InvalidCredentialException() {
        super("The BMC credential is invalid.", null);
    }
}
