/*
 * Lets a trust manager hand over each chain it checks, so the chain can be read after the
 * handshake.
 */
package com.velvera.ssm.common.net.ssl;

import java.security.cert.X509Certificate;

/**
 * Receives the certificate chains a trust manager is asked to check.
 */
public interface INewCertsListener {

	void update(X509Certificate[] aCerts);

	/** The last chain received, or null. */
	X509Certificate[] getNewCerts();
}
