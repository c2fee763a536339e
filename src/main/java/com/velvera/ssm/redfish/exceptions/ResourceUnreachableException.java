/*
 * Request failure subtype holding only a wrapped cause, so it can be caught separately.
 */
package com.velvera.ssm.redfish.exceptions;

public class ResourceUnreachableException extends ResourceRequestException{

	private static final long serialVersionUID = 1L;
	
	public ResourceUnreachableException(Throwable cause) {
		super(cause);
	}
}
