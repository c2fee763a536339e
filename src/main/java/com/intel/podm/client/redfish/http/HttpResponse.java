/*
 * Immutable result of one call. The int status is converted to HttpStatusCode once, in the
 * constructor. Entity and location may be null and are wrapped in an Optional on each get, and
 * headers are returned as given.
 */
package com.intel.podm.client.redfish.http;

import com.intel.podm.common.types.net.HttpStatusCode;

import jakarta.ws.rs.core.MultivaluedMap;

import java.net.URI;
import java.util.Optional;

import static com.intel.podm.common.types.net.HttpStatusCode.httpStatusCode;

/**
 * One response of a Redfish service with its body already read.
 */
public class HttpResponse {
    private final HttpStatusCode statusCode;
    private final Object entity;
    private final URI location;
    /**
     * Holds several values per header name; stored as passed, without a copy, so a null here stays
     * null.
     */
    private final MultivaluedMap<String, Object> headers;

    public HttpResponse(int statusCode, Object entity, URI location, MultivaluedMap<String, Object> headers) {
        this.statusCode = httpStatusCode(statusCode);
        this.entity = entity;
        this.location = location;
        this.headers = headers;
    }

    public HttpStatusCode getStatusCode() {
        return statusCode;
    }

    public Optional<Object> getEntity() {
        return Optional.ofNullable(entity);
    }

    public Optional<URI> getLocation() {
        return Optional.ofNullable(location);
    }

    public MultivaluedMap<String, Object> getHeaders() {
        return headers;
    }
}
