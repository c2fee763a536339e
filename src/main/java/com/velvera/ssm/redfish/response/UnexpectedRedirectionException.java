/*
 * Records both the URI a GET asked for and the URI it was sent to, so a caller can log the
 * redirect or act on it.
 */
package com.velvera.ssm.redfish.response;

import java.net.URI;

/**
 * A GET was answered with a redirect.
 */
public class UnexpectedRedirectionException extends Exception {
    private static final long serialVersionUID = 1L;

    private final URI expectedUri;
    private final URI redirectUri;

    public UnexpectedRedirectionException(URI expectedUri, URI redirectUri) {
        // For example, /redfish/v1/Systems redirected to /login gives the message "GET
        // /redfish/v1/Systems redirected to /login".
        super("GET " + expectedUri + " redirected to " + redirectUri);
        this.expectedUri = expectedUri;
        this.redirectUri = redirectUri;
    }

    public URI getExpectedUri() {
        return expectedUri;
    }

    public URI getRedirectUri() {
        return redirectUri;
    }
}
