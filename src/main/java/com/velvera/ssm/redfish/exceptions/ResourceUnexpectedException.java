/*
 * Request failure subtype that wraps a cause and nothing more, for separate handling.
 */
package com.velvera.ssm.redfish.exceptions;

public class ResourceUnexpectedException extends ResourceRequestException{

	private static final long serialVersionUID = 1L;
	
	public ResourceUnexpectedException(Throwable cause) {
		super(cause);
	}
}
