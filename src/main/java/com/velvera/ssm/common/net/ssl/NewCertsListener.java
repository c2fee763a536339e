/*
 * Implements the listener with a single field that each update overwrites.
 */
package com.velvera.ssm.common.net.ssl;

import java.security.cert.X509Certificate;

/**
 * Keeps the last chain received.
 */
public class NewCertsListener implements INewCertsListener {

	/**
	 * Volatile, so a chain set on one thread is visible to readers on another; it is null before
	 * the first update.
	 */
	private volatile X509Certificate[] newCerts;

	@Override
	public void update(X509Certificate[] aCerts) {
		newCerts = aCerts;
	}

	@Override
	public X509Certificate[] getNewCerts() {
		return newCerts;
	}
}
