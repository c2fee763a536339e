/*
 * Request failure subtype that only wraps a cause so it can be caught separately.
 */
package com.velvera.ssm.redfish.exceptions;

public class ResourceNoResponseException extends ResourceRequestException {

	private static final long serialVersionUID = 1L;
	
	public ResourceNoResponseException(Throwable cause) {
		super(cause);
	}
}
