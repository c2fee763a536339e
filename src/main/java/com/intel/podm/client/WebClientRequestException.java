/*
 * Checked exception that carries, besides message and cause, the URI the failed request targeted;
 * the constructor stores that URI as given, so it may be null.
 */
package com.intel.podm.client;

import java.net.URI;

/**
 * A request to an external service failed.
 */
public class WebClientRequestException extends Exception {
    private static final long serialVersionUID = 1L;

    private final URI resourceUri;

    public WebClientRequestException(String message, URI resourceUri, Throwable cause) {
        super(message, cause);
        this.resourceUri = resourceUri;
    }

    public URI getResourceUri() {
        return resourceUri;
    }
}
