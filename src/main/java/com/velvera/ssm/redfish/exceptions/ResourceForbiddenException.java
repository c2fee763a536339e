/*
 * Request failure subtype that only wraps its cause, distinct for separate catch blocks.
 */
package com.velvera.ssm.redfish.exceptions;

public class ResourceForbiddenException extends ResourceRequestException {

	private static final long serialVersionUID = 1L;
	
	public ResourceForbiddenException(Throwable cause) {
		super(cause);
	}
}
