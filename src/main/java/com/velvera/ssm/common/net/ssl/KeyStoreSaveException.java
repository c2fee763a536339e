/*
 * Unchecked, so callers need not declare it; it keeps the underlying failure as its cause.
 */
package com.velvera.ssm.common.net.ssl;

/**
 * A key store could not be changed or written.
 */
public class KeyStoreSaveException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public KeyStoreSaveException(String aMessage, Throwable aCause) {
		super(aMessage, aCause);
	}
}
