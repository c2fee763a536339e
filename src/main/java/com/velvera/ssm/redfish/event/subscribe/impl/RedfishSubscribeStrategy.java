/*
 * Subscription strategy for BMCs whose event service lists resource types: it posts a subscription
 * with only context and destination and lets the BMC assign the id. Lookup by destination goes
 * through the same controller call that the event-types strategy uses.
 */
package com.velvera.ssm.redfish.event.subscribe.impl;

import com.intel.podm.client.events.EventServiceResource;
import com.intel.podm.client.events.EventSubscribeRequest;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeBody;
import com.velvera.ssm.redfish.event.subscribe.SubscribeStrategy;
import com.velvera.ssm.redfish.eventservice.RedfishEventServiceResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A strategy provides operation to Add/Get subscription for the redfish event service
 *
 */
public class RedfishSubscribeStrategy implements SubscribeStrategy {

    private static Logger LOGGER = LoggerFactory.getLogger(RedfishSubscribeStrategy.class);
    private final RedfishEventServiceResourceController eventController;

    public RedfishSubscribeStrategy(RedfishEventServiceResourceController controller) {
        this.eventController = controller;
    }

    @Override
    public boolean isSupport(String subscriptionId) {
        // The subscription id is not consulted; support depends only on the event service exposing
        // ResourceTypes.
        try {
            EventServiceResource eventService = eventController.getEventService();
            return eventService.getResourceTypes().isAssigned();
        } catch (ResourceRequestException e) {
            // A failed read is logged and reported as unsupported, so the factory moves on to the
            // next strategy.
            LOGGER.error("Failed to get Event Service.", e);
            return false;
        }
    }

    @Override
    public Optional<String> getSubscribeId(String destination) throws ResourceRequestException {
        return eventController.getIdByDestination(destination, true);
    }

    @Override
    public URI addSubscription(RedfishSubscribeBody body) throws ResourceRequestException {
        EventSubscribeRequest request = bodyToRequest(body);

        // The controller returns the created subscription's URI, whose last segment the pooled
        // subscriber takes as the id.
        return eventController.addSubscription(request);
    }

    private static EventSubscribeRequest bodyToRequest(RedfishSubscribeBody body) {

        // Only context and destination are sent; the body's event types are not mapped here,
        // unlike in the event-types strategy.
        return EventSubscribeRequest.newBuilder()
                .context(body.getContext())
                .destination(URI.create(body.getDestination()))
                .build();
    }
}
