/*
 * Carries the outcome of one certificate check in public fields, together with the chain the
 * server presented and any exception raised on the way.
 */
package com.velvera.ssm.common.net.ssl;

import java.security.cert.X509Certificate;

/**
 * What a certificate check of a server found.
 */
public class CertCheckResult {

	/**
	 * FAILED: no connection or handshake; EXISTING: the server's certificate is trusted;
	 * WARNING: it is expired or not yet valid; NONEXISTENT: it is not trusted yet.
	 */
	public enum ResultType {
		FAILED, EXISTING, WARNING, NONEXISTENT
	}

	public String address;

	public int port;

	public ResultType resultType;

	/**
	 * May be null even when the result is FAILED.
	 */
	public Exception rawException;

	public EncryptionType encryptionType;

	/** The chain the server presented. */
	public X509Certificate[] certificates;

	public CertCheckResult() {
	}

	/**
	 * Fills only the address and port; the encryption type and certificates stay null.
	 */
	public CertCheckResult(String aAddress, int aPort, ResultType aResultType, Exception aException) {
		address = aAddress;
		port = aPort;
		resultType = aResultType;
		rawException = aException;
	}

	/**
	 * Fills only the encryption type and chain; the address stays null and the port 0.
	 */
	public CertCheckResult(EncryptionType aEncryptionType, X509Certificate[] aCertificates, ResultType aResultType,
			Exception aException) {
		encryptionType = aEncryptionType;
		certificates = aCertificates;
		resultType = aResultType;
		rawException = aException;
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}
}
