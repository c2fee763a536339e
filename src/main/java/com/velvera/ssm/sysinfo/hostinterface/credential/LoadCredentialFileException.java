/*
 * Wraps the failure that stopped the credential cache file from being read, keeping its cause; it
 * can be caught as a BMCCredentialProviderException.
 */
package com.velvera.ssm.sysinfo.hostinterface.credential;

import com.velvera.ssm.bmc.credential.BMCCredentialProviderException;

/**
 * Thrown when the credential cache file can not be read.
 */
public class LoadCredentialFileException extends BMCCredentialProviderException {

    private static final long serialVersionUID = 3140801831L;

    public LoadCredentialFileException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
