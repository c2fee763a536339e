/*
 * Request failure subtype that only wraps a cause, so callers can catch it separately.
 */
package com.velvera.ssm.redfish.exceptions;

public class ResourceAuthException extends ResourceRequestException {

	private static final long serialVersionUID = 1L;
	
	public ResourceAuthException(Throwable cause) {
		super(cause);
	}
}
