/*
 * An immutable triple, built only through create(); toString prints the method and the full target
 * URI.
 */
package com.velvera.ssm.httpclient;

import java.net.URI;

/**
 * What a request was, for logging: method, service root and request URI.
 */
public final class RequestInfo {
    private final String method;
    private final URI baseUri;
    private final URI requestUri;

    private RequestInfo(String method, URI baseUri, URI requestUri) {
        this.method = method;
        this.baseUri = baseUri;
        this.requestUri = requestUri;
    }

    public static RequestInfo create(String method, URI baseUri, URI requestUri) {
        return new RequestInfo(method, baseUri, requestUri);
    }

    public String getMethod() {
        return method;
    }

    public URI getBaseUri() {
        return baseUri;
    }

    public URI getRequestUri() {
        return requestUri;
    }

    @Override
    public String toString() {
        // Resolves the request URI against the base: GET with base "/redfish/" and request
        // "v1/Systems" prints "GET /redfish/v1/Systems". With no base, the request URI is printed
        // as it is.
        return method + " " + (baseUri != null ? baseUri.resolve(requestUri) : requestUri);
    }
}
