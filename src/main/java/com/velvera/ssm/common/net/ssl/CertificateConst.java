/*
 * Shared constants for certificate handling: the X.509 certificate factory type, the user-facing
 * messages for certificate checks and installation, and the PEM lines that begin and end an
 * encoded certificate.
 */
package com.velvera.ssm.common.net.ssl;

public final class CertificateConst {
	
	public static final String X509 = "X.509";
	public static final String INVALID_CERT = "The certificate is invalid.";
	public static final String CERT_NOT_FOUND = "The certificate contents must be provided.";
	public static final String KEYSTORE_NOT_FOUND = "The key store is not found.";
	public static final String INSTALL_CERT_SUCCESS = "Installed certificate successfully.";
	
	public static final String BEGIN_CERT = "-----BEGIN CERTIFICATE-----";
	public static final String END_CERT = "-----END CERTIFICATE-----";

	private CertificateConst() {
	}
}
