/*
 * Request failure subtype carrying just a wrapped cause, catchable on its own.
 */
package com.velvera.ssm.redfish.exceptions;

public class ResourceMethodNotAllowException extends ResourceRequestException{

	private static final long serialVersionUID = 1L;
	
	public ResourceMethodNotAllowException(Throwable cause) {
		super(cause);
	}
}
