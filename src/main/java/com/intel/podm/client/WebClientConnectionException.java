/*
 * Subclass of WebClientRequestException, so code catching the parent also catches connection
 * failures, while code that must tell them apart can catch this one first.
 */
package com.intel.podm.client;

import java.net.URI;

/**
 * The external service could not be reached or gave no valid HTTP answer.
 */
public class WebClientConnectionException extends WebClientRequestException {
    private static final long serialVersionUID = 1L;

    public WebClientConnectionException(String message, URI resourceUri, Throwable cause) {
        super(message, resourceUri, cause);
    }
}
