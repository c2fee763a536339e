/*
 * Checked exception; the no-argument form takes its message from
 * CertificateConst.KEYSTORE_NOT_FOUND, and the other form takes the caller's.
 */
package com.velvera.ssm.common.net.ssl;

/**
 * The key store does not exist or cannot be opened.
 */
public class KeyStoreNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public KeyStoreNotFoundException() {
		super(CertificateConst.KEYSTORE_NOT_FOUND);
	}

	public KeyStoreNotFoundException(String aMessage) {
		super(aMessage);
	}
}
