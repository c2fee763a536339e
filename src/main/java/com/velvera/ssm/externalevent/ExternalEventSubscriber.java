/*
 * Subscription contract: both operations take a SubscriptionContext and report failure through the
 * checked ExternalEventSubscribeException.
 */
package com.velvera.ssm.externalevent;

public interface ExternalEventSubscriber {
    void subscribe(SubscriptionContext context) throws ExternalEventSubscribeException;
    void unsubscribe(SubscriptionContext context) throws ExternalEventSubscribeException;
}
