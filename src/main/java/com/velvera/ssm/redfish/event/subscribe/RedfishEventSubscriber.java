/*
 * Subscribes a BMC's Redfish event service to a destination, and checks or removes its
 * subscriptions. Every method takes the BMC address and credentials on each call, so an
 * implementation needs no stored per-BMC session.
 */
package com.velvera.ssm.redfish.event.subscribe;

import com.intel.podm.client.resources.EventSubscriptionResource;

import java.util.function.Predicate;

/**
 * The responsibility is subscribing/unsubscribing operation for redfish
 * event service
 *
 */
public interface RedfishEventSubscriber  {

    RedfishSubscribeResponse subscribe(String ipmiIP, String ipmiID, String ipmiPwd, RedfishSubscribeBody subscribeBody);
    RedfishSubscribeResponse unsubscribe(String ipmiIP, String ipmiID, String ipmiPwd, int subscribeID);
    RedfishSubscribeResponse unsubscribe(String ipmiIP, String ipmiID, String ipmiPwd, String destination);
    /**
     * The filter is tested against each existing subscription, and only the ones it accepts are
     * removed; nothing is returned, so callers cannot see which deletions failed.
     */
    void unsubscribeWithPredicate(String ipmiIP, String ipmiID, String ipmiPwd, Predicate<EventSubscriptionResource> filter);

    RedfishSubscribeResponse isSubscribed(String ipmiIP, String ipmiID, String ipmiPwd, String destination);

    boolean unsubscribeAll(String ipmiIP, String ipmiID, String ipmiPwd);

}
