/*
 * Redfish client failure built from a message alone, passing null as the second superclass
 * argument.
 */
package com.velvera.ssm.redfish.exceptions;

import com.intel.podm.client.redfish.response.RedfishClientException;

public class NoAccessTokenException extends RedfishClientException {
	private static final long serialVersionUID = 1L;

	public NoAccessTokenException(String message) {
		super(message, null);
	}
}
