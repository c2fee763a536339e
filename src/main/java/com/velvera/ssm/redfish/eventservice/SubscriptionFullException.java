/*
 * Request failure raised when the event service reports, or the controller finds, no free
 * subscription slot.
 */
package com.velvera.ssm.redfish.eventservice;

import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

public class SubscriptionFullException extends ResourceRequestException {
	private static final long serialVersionUID = 1L;

	public SubscriptionFullException(String message) {
		super(message);
	}
}
