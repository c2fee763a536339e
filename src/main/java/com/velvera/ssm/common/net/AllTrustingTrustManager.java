/*
 * Provides one shared X509TrustManager whose client and server checks return without throwing, so
 * a handshake that uses it accepts any certificate chain; getInstance hands out the single
 * instance.
 */
package com.velvera.ssm.common.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts every certificate chain. Only for servers whose identity does not matter, such as a
 * download whose content is checked otherwise.
 */
public final class AllTrustingTrustManager implements X509TrustManager {

    private static final AllTrustingTrustManager INSTANCE = new AllTrustingTrustManager();

    /**
     * Shared empty array returned by getAcceptedIssuers, so no issuer list is offered and null is
     * never returned.
     */
    private static final X509Certificate[] NO_ISSUERS = new X509Certificate[0];

    private AllTrustingTrustManager() {
    }

    public static AllTrustingTrustManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] aChain, String aAuthType) {
        // every client is trusted
    }

    @Override
    public void checkServerTrusted(X509Certificate[] aChain, String aAuthType) {
        // every server is trusted
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return NO_ISSUERS;
    }
}
