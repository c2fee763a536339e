/*
 * Checked exception that reports a failed external event subscribe or unsubscribe, carrying only a
 * message.
 */
package com.velvera.ssm.externalevent;

public class ExternalEventSubscribeException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExternalEventSubscribeException(String message) {
        super(message);
    }
}
