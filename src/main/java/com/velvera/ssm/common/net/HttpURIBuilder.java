/*
 * Assembles a scheme-and-authority URI from a host and an optional port set through chained calls;
 * build chooses the scheme from the port and brackets IPv6 literals.
 */
package com.velvera.ssm.common.net;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Builds the root URI of a web service from a host and an optional port. Port 80 is served over
 * http; any other port, or none (443), over https.
 */
public final class HttpURIBuilder {

    private static final int HTTP_PORT = 80;

    private String host;

    private Integer port;

    private HttpURIBuilder() {
    }

    public static HttpURIBuilder custom() {
        return new HttpURIBuilder();
    }

    /**
     * @param aHost a host name, an IPv4 address or an IPv6 address (with or without brackets and
     *            scope id)
     */
    public HttpURIBuilder withHost(String aHost) {
        host = aHost;
        return this;
    }

    /**
     * @param aPort the port, or null for the scheme's default
     */
    public HttpURIBuilder withPort(Integer aPort) {
        port = aPort;
        return this;
    }

    /**
     * @throws IllegalArgumentException when the host is missing or not valid in a URI
     */
    public URI build() {
        if (host == null || host.trim().isEmpty()) {
            throw new IllegalArgumentException("No host.");
        }
        String h = host.trim();
        // A colon marks an IPv6 literal, so "fe80::1%eth0" becomes "[fe80::1%25eth0]"; a host that
        // is already bracketed is kept as given.
        if (h.contains(":") && !h.startsWith("[")) {
            // IPv6 literal; a scope id's '%' must be escaped in a URI
            h = "[" + h.replace("%", "%25") + "]";
        }
        String scheme = (port != null && port == HTTP_PORT) ? "http" : "https";
        String authority = (port == null) ? h : h + ":" + port;
        try {
            return new URI(scheme + "://" + authority);
        } catch (URISyntaxException e) {
            // The message shows the host as it was passed in, before trimming or bracketing.
            throw new IllegalArgumentException("Invalid host: " + host, e);
        }
    }
}
