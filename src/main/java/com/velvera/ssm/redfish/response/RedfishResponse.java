package com.velvera.ssm.redfish.response;

import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;

import java.net.URI;
import java.util.Optional;

/**
 * Interface defining the contract of a Redfish response packet.
 */
public interface RedfishResponse<T> {

    Optional<T> getEntity();
    /**
     * Holds the same entity as getEntity, but is null when absent.
     */
    T getEntityOrNull();
    Optional<URI> getLocation();
    Response.Status getStatus();
    MultivaluedMap<String, Object> getHeaders();
}
