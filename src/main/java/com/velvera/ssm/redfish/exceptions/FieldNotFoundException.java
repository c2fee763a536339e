/*
 * Request failure whose message is "Can't find field: " followed by the given field name.
 */
package com.velvera.ssm.redfish.exceptions;

public class FieldNotFoundException extends ResourceRequestException {

	private static final long serialVersionUID = 1L;
	
	private static final String MSG_PREFIX = "Can't find field: ";

	public FieldNotFoundException(String fieldName) {
		super(MSG_PREFIX + fieldName);
	}
}
