/*
 * Caches a BMC credential in memory in front of another credential provider. getBMCCredential
 * returns the cached credential while the validator accepts it. Otherwise it asks the wrapped
 * provider for a new credential, stores it and returns it. The cache is static, so every instance
 * reads and replaces the same credential.
 */
package com.velvera.ssm.sysinfo.hostinterface.credential;

import com.velvera.ssm.bmc.credential.BMCCredential;
import com.velvera.ssm.bmc.credential.BMCCredentialProviderException;
import com.velvera.ssm.bmc.credential.IBMCCredentialProvider;

import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetMemoryAccountCredentialProvider implements IBMCCredentialProvider {
    private static Logger logger = LoggerFactory.getLogger(GetMemoryAccountCredentialProvider.class);

    private final IBMCCredentialProvider credentialProvider;
    private final AccountCredentialValidator credentialValidator;
    /**
     * Starts null, so the first call in the JVM always goes to the wrapped provider.
     */
    private static final AtomicReference<BMCCredential> cache = new AtomicReference<>();

    public GetMemoryAccountCredentialProvider(final IBMCCredentialProvider credentialProvider,
                                              final AccountCredentialValidator validator) {
        this.credentialProvider = credentialProvider;
        this.credentialValidator = validator;
    }

    @Override
    public BMCCredential getBMCCredential() throws BMCCredentialProviderException {
        final BMCCredential credentialInMemory = cache.get();

        if (credentialInMemory != null && credentialValidator.isValidCredential(credentialInMemory)) {
            return credentialInMemory;
        }

        // Reached on a cold cache or when the validator rejects the cached value; if the wrapped
        // provider throws, the exception propagates and the cache keeps its old value.
        final BMCCredential newCredential = credentialProvider.getBMCCredential();
        logger.info("Get credential successfully");
        cache.set(newCredential);
        return newCredential;

    }
}
