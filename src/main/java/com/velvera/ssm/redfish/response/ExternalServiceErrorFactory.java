/*
 * Two entry points build an ExternalServiceError for a failed request, one from an HttpResponse
 * whose entity is already decoded and one from a raw body string with its status code. Both end in
 * create, which packs the request's method and URI, the status and an optional text body together
 * with a Redfish error object. Exactly one of the two carries the detail: a parsed Redfish error
 * comes with a null body, while unparsed text comes with an empty RedfishErrorResponseImpl.
 */
package com.velvera.ssm.redfish.response;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intel.podm.client.redfish.http.HttpRequest;
import com.intel.podm.client.redfish.http.HttpResponse;
import com.intel.podm.client.redfish.response.RedfishErrorResponseImpl;
import com.intel.podm.common.types.redfish.ExternalServiceError;
import com.intel.podm.common.types.redfish.RedfishErrorResponse;

import java.io.IOException;

import static com.intel.podm.common.types.net.HttpStatusCode.httpStatusCode;

/**
 * Builds the ExternalServiceError of a failed request.
 */
public final class ExternalServiceErrorFactory {
    /**
     * A default ObjectMapper shared by every call; it is private and used here only for readValue.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private ExternalServiceErrorFactory() {
    }

    /**
     * For a response whose body has been read: a Redfish error body is kept, any other body is
     * kept as text.
     */
    public static ExternalServiceError createExternalServiceError(HttpRequest request, HttpResponse response) {
        Object entity = response.getEntity().orElse(null);
        if (entity instanceof RedfishErrorResponse) {
            return create(request, response.getStatusCode().toInt(), (RedfishErrorResponse) entity, null);
        }
        // An entity of any other type is kept as its String.valueOf text; no entity at all gives a
        // null body.
        return create(request, response.getStatusCode().toInt(), new RedfishErrorResponseImpl(),
                entity != null ? String.valueOf(entity) : null);
    }

    /**
     * For a response whose body could only be read as text: text that is a Redfish error is read
     * as one.
     */
    public static ExternalServiceError createExternalServiceError(HttpRequest request, String messageBody, int statusCode) {
        if (messageBody == null) {
            return create(request, statusCode, new RedfishErrorResponseImpl(), null);
        }
        try {
            // Malformed JSON, or a body the type cannot accept, throws a Jackson exception, which
            // is an IOException, so the catch below keeps the body as text.
            RedfishErrorResponseImpl error = MAPPER.readValue(messageBody, RedfishErrorResponseImpl.class);
            // The body "null" parses to a null object; it then falls through and is kept as text.
            if (error != null) {
                return create(request, statusCode, error, null);
            }
        } catch (IOException e) {
            // not JSON: kept as text below
        }
        return create(request, statusCode, new RedfishErrorResponseImpl(), messageBody);
    }

    private static ExternalServiceError create(HttpRequest request, int statusCode, RedfishErrorResponse error, String body) {
        return new ExternalServiceError(
                new ExternalServiceError.Request(request.getHttpMethod(), request.getRequestUri()),
                new ExternalServiceError.Response(httpStatusCode(statusCode), body),
                error);
    }
}
