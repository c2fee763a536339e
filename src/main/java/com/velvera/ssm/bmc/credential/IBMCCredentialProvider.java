/*
 * A source of the BMC sign-in credential; failures come as BMCCredentialProviderException.
 */
package com.velvera.ssm.bmc.credential;

/**
 * Provides a credential to sign in to the BMC.
 */
public interface IBMCCredentialProvider {
    BMCCredential getBMCCredential() throws BMCCredentialProviderException;
}
