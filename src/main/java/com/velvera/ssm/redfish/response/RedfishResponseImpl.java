/*
 * Freezes an HTTP response into a typed Redfish response. The constructor copies the entity,
 * location, status and headers once. The getters then wrap the nullable fields in Optional where
 * the interface asks for it.
 */
package com.velvera.ssm.redfish.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.redfish.http.HttpResponse;

import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;

import java.net.URI;
import java.util.Optional;

import org.jboss.resteasy.util.CaseInsensitiveMap;

/**
 * Basic implementation for Redfish response packet.
 */
public class RedfishResponseImpl<T> implements RedfishResponse<T> {
    @JsonProperty("entity")
    private final T entity;

    @JsonProperty("location")
    private final URI location;

    @JsonProperty("status")
    private final Response.Status status;

    @JsonProperty("headers")
    private final MultivaluedMap<String, Object> headers;

    public RedfishResponseImpl(HttpResponse response) {
        Optional<Object> responseEntity = response.getEntity();

        // The cast is unchecked under erasure, so a mismatched entity type only fails where a
        // caller uses it as T.
        this.entity = responseEntity.isPresent() ? (T)responseEntity.get() : null;
        this.location = response.getLocation().orElse(null);
        // Response.Status.fromStatusCode returns null for codes the enum does not list, so status
        // can be null.
        this.status = Response.Status.fromStatusCode(response.getStatusCode().toInt());
        this.headers = response.getHeaders();
    }

    @Override
    public Optional<T> getEntity() {
        return Optional.ofNullable(this.entity);
    }

    @Override
    public T getEntityOrNull() {
        return this.entity;
    }

    @Override
    public Optional<URI> getLocation() {
        return Optional.ofNullable(this.location);
    }

    @Override
    public Response.Status getStatus() {
        return this.status;
    }

    @Override
    public MultivaluedMap<String, Object> getHeaders() {
        // export header will be case-insensitive
        CaseInsensitiveMap<Object> exportHeader = new CaseInsensitiveMap<Object>();
        exportHeader.putAll(headers);
        return exportHeader;
    }
}
