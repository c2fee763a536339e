/*
 * Callback contract: each listener gets the event together with an EventProcessContext.
 */
package com.velvera.ssm.externalevent;

public interface ExternalEventListener {
    void process(ExternalEvent event, EventProcessContext context);
}
