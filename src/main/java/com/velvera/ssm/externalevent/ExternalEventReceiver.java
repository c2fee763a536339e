/*
 * Registration and entry-point contract for external events. Listeners can be added or removed
 * with or without a priority, and receive() accepts an incoming ExternalEvent.
 */
package com.velvera.ssm.externalevent;

public interface ExternalEventReceiver {
    void addEventListener(ExternalEventListener eventListener);
    void removeEventListener(ExternalEventListener eventListener);
    void addEventListener(int priority, ExternalEventListener eventListener);
    void removeEventListener(int priority, ExternalEventListener eventListener);
    void receive(ExternalEvent event);
}
