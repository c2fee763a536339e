/*
 * Wraps the failure that stopped the credential cache file from being written, keeping its cause;
 * it can be caught as a BMCCredentialProviderException.
 */
package com.velvera.ssm.sysinfo.hostinterface.credential;

import com.velvera.ssm.bmc.credential.BMCCredentialProviderException;

/**
 * Thrown when the credential cache file can not be written.
 */
public class SaveCredentialFileException extends BMCCredentialProviderException {

    private static final long serialVersionUID = 412110725L;

    public SaveCredentialFileException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
