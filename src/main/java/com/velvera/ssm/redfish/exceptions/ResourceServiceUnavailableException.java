/*
 * Request failure subtype that only wraps its cause, catchable apart from the others.
 */
package com.velvera.ssm.redfish.exceptions;

public class ResourceServiceUnavailableException extends ResourceRequestException{

	private static final long serialVersionUID = 1L;

	public ResourceServiceUnavailableException(Throwable cause) {
		super(cause);
	}
}
