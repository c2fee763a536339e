/*
 * Wraps the Redfish event service endpoints: it posts, patches, deletes and reads subscriptions
 * under /redfish/v1/EventService/Subscriptions and reads the service root. The lookup methods
 * fetch the member list first and then issue one GET per member, stopping at the first match. Only
 * addSubscription passes its failure through convertException, which turns the service's
 * subscription-limit error into SubscriptionFullException.
 */
package com.velvera.ssm.redfish.eventservice;

import com.google.common.base.Throwables;
import com.intel.podm.client.events.EventServiceResource;
import com.intel.podm.client.events.EventSubscribeRequest;
import com.intel.podm.client.redfish.response.RedfishClientException;
import com.intel.podm.client.resources.EventSubscriptionResource;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.redfish.RedfishErrorResponse;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.Optional;

public class RedfishEventServiceResourceController extends AbstractResourceController<RedfishEventServiceResourceController> {

	public URI addSubscription(EventSubscribeRequest request) throws ResourceRequestException {
		try {
			// A limit failure from this POST is rethrown as SubscriptionFullException, while every
			// other failure is rethrown unchanged.
			return getWebClient().doPost(URI.create("/redfish/v1/EventService/Subscriptions"), request);
		} catch (ResourceRequestException ex) {
			throw convertException(ex);
		}
	}

	/**
	 * Reads the first extended-info message from the root cause's Redfish error body and maps only
	 * the exact subscription-limit text to SubscriptionFullException, which does not keep the
	 * original as its cause. Any other root cause, or an empty extended-info list (the message
	 * stays ""), returns the original exception.
	 */
	private ResourceRequestException convertException(ResourceRequestException ex) {
		Throwable problem=Throwables.getRootCause(ex);
		if (problem instanceof RedfishClientException) {
			RedfishClientException redfishEx = (RedfishClientException) problem;
			RedfishErrorResponse res = redfishEx.getExternalServiceError().getRedfishErrorResponse();
			String message = "";
			if(!res.getError().getExtendedInfo().isEmpty()) {
				message = res.getError().getExtendedInfo().get(0).getMessage();
			}
			if (message.equals("The event subscription failed due to the number of simultaneous subscriptions exceeding the limit of the implementation.")) {
				return new SubscriptionFullException(message);
			}
		}
		return ex;
	}

	public void updateSubscription(String uri, EventSubscribeRequest request) throws ResourceRequestException {
			// Unlike addSubscription, a limit error here arrives as the plain exception from the
			// web client.
			getWebClient().doPatch(URI.create(uri), request);
	}

	public void deleteSubscription(String uuid) throws ResourceRequestException {
		// The trailing slash matters for resolve: id "abc" gives
		// /redfish/v1/EventService/Subscriptions/abc, whereas without the slash it would replace
		// the last segment.
		deleteResource(URI.create("/redfish/v1/EventService/Subscriptions/").resolve(uuid));
	}

	public MembersListResource getSubscriptionsMembersList() throws ResourceRequestException {
		return getWebClient().doGet(URI.create("/redfish/v1/EventService/Subscriptions"), MembersListResource.class);
	}

	public EventSubscriptionResource getSubscriptionWithURI(String uri) throws ResourceRequestException {
		return getWebClient().doGet(URI.create(uri), EventSubscriptionResource.class);
	}
	
	/**
	 * Overload that returns the raw response body as a String instead of a parsed resource.
	 */
	public String getSubscriptionWithURI(URI uri) throws ResourceRequestException {
		return getWebClient().doGet(uri, String.class);
	}

	public EventSubscriptionResource getSubscriptionById(String uuid) throws ResourceRequestException {
		return getSubscriptionWithURI(URI.create("/redfish/v1/EventService/Subscriptions/").resolve(uuid).toString());
	}

	/**
	 * Returns the id of the first member, in member-list order, whose destination text equals the
	 * argument exactly; with checkWithStatusEnable false the status is ignored.
	 */
	public Optional<String> getIdByDestination(String destination, boolean checkWithStatusEnable) throws ResourceRequestException {
		MembersListResource idList = getSubscriptionsMembersList();
		for (ODataId itemId : idList.getMembers()) {
			EventSubscriptionResource subscription = getSubscriptionWithURI(itemId.toUri().toString());
			if (subscription.getDestination().toString().equals(destination) && isStatusEnabled(checkWithStatusEnable, subscription)) {
				return Optional.of(subscription.getId());
			}
		}
		return Optional.empty();
	}

	/**
	 * Scans the members in order and returns the first whose status is set and DISABLED; if none
	 * qualifies, it throws the same limit exception that convertException produces.
	 */
	public String getAssignableSubscriptionId() throws ResourceRequestException {
		MembersListResource idList = getSubscriptionsMembersList();
		for (ODataId itemId : idList.getMembers()) {
			EventSubscriptionResource resource = getSubscriptionWithURI(itemId.toUri().toString());
			if (resource.getStatus().isAssigned() && resource.getStatus().get().getState() == State.DISABLED) {
				return resource.getId();
			}
		}
		throw new SubscriptionFullException("The event subscription failed due to the number of simultaneous subscriptions exceeding the limit of the implementation.");
	}

	public EventServiceResource getEventService() throws ResourceRequestException {
		return getWebClient().doGet(URI.create("/redfish/v1/EventService"), EventServiceResource.class);
	}

	/**
	 * With the flag set, a missing status counts as not enabled; without it, every subscription
	 * passes.
	 */
	private boolean isStatusEnabled(boolean checkWithStatusEnable, EventSubscriptionResource subscription) {
		if (checkWithStatusEnable) {
			Ref<Status> status = subscription.getStatus();
			if (status.isAssigned()) {
				return status.get().getState() == State.ENABLED;
			}
			return false;
		} else {
			return true;
		}
	}
}
