package com.velvera.ssm.redfish.event.subscribe;

import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.Optional;

/**
 * One way of adding and finding event subscriptions, as a BMC generation supports it.
 */
public interface SubscribeStrategy {
    /**
     * Whether the BMC answers to this strategy; probes with the given subscription id.
     */
    boolean isSupport(String subscriptionId);

    /**
     * The id of the subscription that sends to the destination, if any.
     */
    Optional<String> getSubscribeId(String destination) throws ResourceRequestException;

    /**
     * Adds the subscription and returns its URI.
     */
    URI addSubscription(RedfishSubscribeBody body) throws ResourceRequestException;
}
