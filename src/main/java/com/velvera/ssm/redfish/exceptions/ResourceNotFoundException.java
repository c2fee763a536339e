/*
 * Request failure subtype that can be thrown either bare or wrapping a cause.
 */
package com.velvera.ssm.redfish.exceptions;

public class ResourceNotFoundException extends ResourceRequestException {

	private static final long serialVersionUID = 1L;
	
	public ResourceNotFoundException() {
	}
	
	public ResourceNotFoundException(Throwable cause) {
		super(cause);
	}
}
