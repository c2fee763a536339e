/*
 * Checked exception thrown by the command groups. The one-argument constructor is for failures
 * that had no reply, and it leaves the stored response null.
 */
package com.velvera.ipmi;

/**
 * A BMC request that failed. When the BMC answered, the response (and so its completion code) is
 * kept.
 */
public class IPMIException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The field is transient, so an exception that is serialized and restored holds null here.
	 */
	private final transient IPMIMessage ipmiMessage;

	public IPMIException(String message) {
		this(message, null);
	}

	public IPMIException(String message, IPMIMessage ipmiMessage) {
		super(message);
		this.ipmiMessage = ipmiMessage;
	}

	/**
	 * The BMC's response, or null when there was none.
	 */
	public IPMIMessage getIPMIMessage() {
		return ipmiMessage;
	}
}
