/*
 * An HTTP 400 refusal that extends ResourceRequestException, so handlers of that type catch it
 * too; the client's WebClientRequestException is kept as cause.
 */
package com.velvera.ssm.redfish.exceptions;

import com.intel.podm.client.WebClientRequestException;

/**
 * The BMC refused the request as bad (HTTP 400). The message is the BMC's own message.
 */
public class ResourceBadRequestException extends ResourceRequestException {

	private static final long serialVersionUID = 1L;

	public ResourceBadRequestException(String message, WebClientRequestException cause) {
		super(message, cause);
	}
}
