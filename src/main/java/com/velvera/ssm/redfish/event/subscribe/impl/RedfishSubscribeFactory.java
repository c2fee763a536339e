/*
 * Chooses the subscription strategy for one BMC by probing it in a fixed order, and returns the
 * first strategy that reports support. A single shared factory instance serves every caller.
 */
package com.velvera.ssm.redfish.event.subscribe.impl;

import com.velvera.ssm.redfish.event.subscribe.SubscribeStrategy;
import com.velvera.ssm.redfish.eventservice.RedfishEventServiceResourceController;

/**
 * A factory supplies {@link SubscribeStrategy} object
 *
 */
public class RedfishSubscribeFactory {
    private static RedfishSubscribeFactory instance = new RedfishSubscribeFactory();
    private static final String FIRST_ID = "1";

    private RedfishSubscribeFactory() {
    }

    // Singleton
    public static RedfishSubscribeFactory get() {
        return instance;
    }

    public SubscribeStrategy create(RedfishEventServiceResourceController controller) {
        RedfishSubscribeStrategy subscribeStrategy = new RedfishSubscribeStrategy(controller);
        // The first check reads the event service; the second reads subscription "1"; the legacy
        // strategy is used when both fail, so each create sends at most two probe requests.
        if (subscribeStrategy.isSupport(FIRST_ID)) {
            return subscribeStrategy;
        }

        SubscribeStrategy strategy = new RedfishEventTypesSubscribeStrategy(controller);
        if (strategy.isSupport(FIRST_ID)) {
            return strategy;
        }

        return new LegacyRedfishSubscribeStrategy(controller);
    }
}
