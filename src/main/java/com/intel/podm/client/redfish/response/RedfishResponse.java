/*
 * Describes a Redfish reply as a caller sees it: its HTTP status, an optional body or entity, and
 * an optional Location URI.
 */
package com.intel.podm.client.redfish.response;

import jakarta.ws.rs.core.Response;

import java.net.URI;
import java.util.Optional;

public interface RedfishResponse {
    Response.Status getStatus();

    Optional<RedfishResponseBody> getBody();

    Optional<RedfishEntityResponseBody> getEntity();

    RedfishEntityResponseBody getEntityOrNull();

    Optional<URI> getLocation();
}
