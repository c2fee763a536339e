/*
 * Extends ProcessingException, so code that already catches that type also catches this one. The
 * message comes from the original failure, and getMessageBody returns the text ClientBuilder read.
 */
package com.velvera.ssm.httpclient;

import jakarta.ws.rs.ProcessingException;

/**
 * A response body could not be read as the requested type because no reader takes its media type
 * (for example an HTML error page). The body is kept as text.
 */
public class NoMessageBodyHandlerException extends ProcessingException {
    private static final long serialVersionUID = 1L;

    private final String messageBody;

    public NoMessageBodyHandlerException(String message, String messageBody) {
        super(message);
        this.messageBody = messageBody;
    }

    public String getMessageBody() {
        return messageBody;
    }
}
