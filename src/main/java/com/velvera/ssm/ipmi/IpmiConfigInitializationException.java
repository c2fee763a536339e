/*
 * Checked, so callers must catch or declare it; it is built either from a message or by wrapping a
 * cause.
 */
package com.velvera.ssm.ipmi;

/**
 * The IPMI sensor configuration could not be created or holds no monitored sensor.
 */
public class IpmiConfigInitializationException extends Exception {
	private static final long serialVersionUID = 1L;

	public IpmiConfigInitializationException(String message) {
		super(message);
	}

	public IpmiConfigInitializationException(Throwable cause) {
		super(cause);
	}
}
