/*
 * Thin subclass adding no behaviour. The identifier constructor names the bus, and the no-argument
 * one takes Guava's default name.
 */
package com.velvera.ssm.common.eventbus;

/**
 * The project's event bus: Guava's, which delivers each posted event to the {@code @Subscribe}
 * methods of the registered objects.
 */
public class EventBus extends com.google.common.eventbus.EventBus {

    public EventBus() {
        super();
    }

    public EventBus(String aIdentifier) {
        super(aIdentifier);
    }
}
