/*
 * Selects event subscriptions whose assigned context equals the given context and whose
 * destination text contains the given server address; a null context or address makes every test
 * false.
 */
package com.velvera.ssm.redfish.eventservice;

import com.intel.podm.client.resources.EventSubscriptionResource;

import java.util.function.Predicate;

public class MatchedContextAndDestinationPredicate implements Predicate<EventSubscriptionResource> {

	private final String serverAddress;
	private final String context;

	public MatchedContextAndDestinationPredicate(String context, String serverAddress) {
		this.serverAddress = serverAddress;
		this.context = context;
	}

	@Override
	public boolean test(EventSubscriptionResource resource) {
		// The context value is read only after isAssigned confirms it is set, and String.valueOf
		// turns a null destination into the text "null" rather than throwing.
		return (context != null)
				&& (resource.getContext().isAssigned())
				&& context.equals(resource.getContext().get())
				&& (serverAddress != null)
				&& String.valueOf(resource.getDestination()).contains(serverAddress);
	}
}
