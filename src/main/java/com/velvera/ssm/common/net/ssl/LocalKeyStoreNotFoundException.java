/*
 * Extends KeyStoreNotFoundException, so a handler for that type also catches it; a message is
 * always required.
 */
package com.velvera.ssm.common.net.ssl;

/**
 * The key store holding the local certificate does not exist.
 */
public class LocalKeyStoreNotFoundException extends KeyStoreNotFoundException {
	private static final long serialVersionUID = 1L;

	public LocalKeyStoreNotFoundException(String aMessage) {
		super(aMessage);
	}
}
