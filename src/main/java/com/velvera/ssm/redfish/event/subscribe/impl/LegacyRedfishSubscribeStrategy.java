/*
 * Adds and finds event subscriptions through RedfishEventServiceResourceController for services
 * that need no probing. isSupport accepts any id, so this strategy can serve any service. Finding
 * passes the destination to the controller's lookup with false as the second argument. Adding
 * parses the body's event type names, builds an EventSubscribeRequest with the body's context and
 * destination, and posts it through the same controller, which returns the new subscription's URI.
 */
package com.velvera.ssm.redfish.event.subscribe.impl;

import com.intel.podm.client.events.EventSubscribeRequest;
import com.intel.podm.common.types.events.EventType;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeBody;
import com.velvera.ssm.redfish.event.subscribe.SubscribeStrategy;
import com.velvera.ssm.redfish.eventservice.RedfishEventServiceResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

/**
 * The strategy of event services that neither list resource types nor report a subscription's
 * Status: the service creates the subscription from the event types posted with it, and a
 * subscription is found by its destination alone.
 */
public class LegacyRedfishSubscribeStrategy implements SubscribeStrategy {
    private final RedfishEventServiceResourceController eventController;

    public LegacyRedfishSubscribeStrategy(RedfishEventServiceResourceController controller) {
        this.eventController = controller;
    }

    /**
     * The fallback: every service takes it.
     */
    @Override
    public boolean isSupport(String subscriptionId) {
        return true;
    }

    @Override
    public Optional<String> getSubscribeId(String destination) throws ResourceRequestException {
        return eventController.getIdByDestination(destination, false);
    }

    @Override
    public URI addSubscription(RedfishSubscribeBody body) throws ResourceRequestException {
        // A name whose parse is empty is dropped through Optional::stream, so a body where no name
        // parses gives an empty list here.
        List<EventType> eventTypes = body.getEventTypes().stream()
                .map(EventType::parse)
                .flatMap(Optional::stream)
                .toList();
        EventSubscribeRequest.Builder request = EventSubscribeRequest.newBuilder()
                .context(body.getContext())
                .destination(URI.create(body.getDestination()));
        // EnumSet.copyOf throws on an empty list, so the types are set only when at least one name
        // parsed; otherwise the request carries no event types at all.
        if (!eventTypes.isEmpty()) {
            request.eventTypes(EnumSet.copyOf(eventTypes));
        }
        return eventController.addSubscription(request.build());
    }
}
