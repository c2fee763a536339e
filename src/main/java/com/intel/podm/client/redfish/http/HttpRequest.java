/*
 * Immutable holder built once per request. Nothing is validated, and a null body becomes an empty
 * Optional from getRequestBody, which is how a request without a body is told apart.
 */
package com.intel.podm.client.redfish.http;

import com.intel.podm.common.types.net.HttpMethod;

import java.net.URI;
import java.util.Optional;

/**
 * One request to a Redfish service: method, absolute URI and body (none for GET and DELETE).
 */
public class HttpRequest {
    private final HttpMethod httpMethod;
    private final URI requestUri;
    private final Object requestBody;

    public HttpRequest(HttpMethod httpMethod, URI requestUri, Object requestBody) {
        this.httpMethod = httpMethod;
        this.requestUri = requestUri;
        this.requestBody = requestBody;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public URI getRequestUri() {
        return requestUri;
    }

    public Optional<Object> getRequestBody() {
        return Optional.ofNullable(requestBody);
    }
}
