/*
 * Checked base for the request failures in this package and for SubscriptionFullException; it
 * exposes the four standard Exception constructors, so subclasses can pass a message, a cause,
 * both or neither.
 */
package com.velvera.ssm.redfish.exceptions;

public class ResourceRequestException  extends Exception {

	private static final long serialVersionUID = 1L;
	
    public ResourceRequestException() { }

    public ResourceRequestException(String message) {
        super(message);
    }

    public ResourceRequestException(Throwable cause) {
        super(cause);
    }

    public ResourceRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
