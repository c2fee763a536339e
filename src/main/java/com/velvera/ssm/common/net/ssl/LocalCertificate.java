/*
 * Wraps a chain in a final field; the array is stored as given and returned as is, not copied.
 */
package com.velvera.ssm.common.net.ssl;

import java.security.cert.X509Certificate;

/**
 * The certificate chain this host presents.
 */
public class LocalCertificate {

	private final X509Certificate[] certificates;

	public LocalCertificate(X509Certificate[] aCertificates) {
		certificates = aCertificates;
	}

	public X509Certificate[] getCertificates() {
		return certificates;
	}
}
