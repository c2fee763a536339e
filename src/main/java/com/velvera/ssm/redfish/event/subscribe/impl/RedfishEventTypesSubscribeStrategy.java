/*
 * Subscription strategy that creates a subscription by writing to a chosen URI rather than posting
 * to the collection, and sends event types with the subscription enabled. A BMC is judged to
 * support it when a subscription with the probed id exists and reports a Status.
 */
package com.velvera.ssm.redfish.event.subscribe.impl;

import com.intel.podm.client.events.EventSubscribeRequest;
import com.intel.podm.client.resources.EventSubscriptionResource;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.events.EventType;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeBody;
import com.velvera.ssm.redfish.event.subscribe.SubscribeStrategy;
import com.velvera.ssm.redfish.eventservice.RedfishEventServiceResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishEventTypesSubscribeStrategy implements SubscribeStrategy {

    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishEventTypesSubscribeStrategy.class);
    private final RedfishEventServiceResourceController eventController;

    public RedfishEventTypesSubscribeStrategy(RedfishEventServiceResourceController controller) {
        this.eventController = controller;
    }

    @Override
    public boolean isSupport(String subscriptionId) {
        // Support means the subscription with this id could be read and carries a Status; any
        // request error counts as unsupported.
        Ref<Status> status = getStatus(subscriptionId);
        return status.isAssigned();
    }

    @Override
    public Optional<String> getSubscribeId(String destination) throws ResourceRequestException {
        return eventController.getIdByDestination(destination, true);
    }

    @Override
    public URI addSubscription(RedfishSubscribeBody body) throws ResourceRequestException {
        EventSubscribeRequest request = bodyToRequest(body);

        // The controller chooses the id, and the subscription is then written to that exact URI
        // through an update.
        String id = eventController.getAssignableSubscriptionId();
        // The base ends in a slash, so resolving "2" yields
        // "/redfish/v1/EventService/Subscriptions/2"; without that slash, the last segment would
        // be replaced instead.
        URI uri = URI.create("/redfish/v1/EventService/Subscriptions/").resolve(id);

        eventController.updateSubscription(uri.toString(), request);
        return uri;
    }

    private static EventSubscribeRequest bodyToRequest(RedfishSubscribeBody body) {
        // Each event type string is parsed, and strings that do not parse are dropped, so the
        // request may carry fewer types than the body holds.
        List<EventType> eventTypes = body.getEventTypes()
                .stream()
                .map(EventType::parse)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .toList();
        return EventSubscribeRequest.newBuilder()
                .context(body.getContext())
                .destination(URI.create(body.getDestination()))
                .eventTypes(eventTypes.isEmpty() ? EnumSet.noneOf(EventType.class) : EnumSet.copyOf(eventTypes))
                .enableSubscription()
                .build();
    }

    private Ref<Status> getStatus(String id) {
        try {
            EventSubscriptionResource resource = eventController.getSubscriptionById(id);
            return resource.getStatus();
        } catch (ResourceRequestException e) {
            // Errors are logged only at debug level and treated as unassigned, which makes
            // isSupport return false.
            LOGGER.debug("{}", e.getMessage());
            return Ref.unassigned();
        }
    }
}
