package com.velvera.ssm.tool.webhookreceiver;

import com.velvera.ssm.tool.receiver.MessageListener;

/**
 * WebhookMessageListener is interface which can receive the caught event.
 */
public interface WebhookMessageListener extends MessageListener {
    /**
     * Listener will catch the event and execute the corresponding operation.
     * @param msg the event instance which contains the event string message
     */
    void receive(WebhookMessage msg);
}
