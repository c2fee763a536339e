/*
 * Both overloads share one decision on the status code: success wraps the response, a redirect of
 * a GET is reported through an exception holding the resolved target, and every other status
 * becomes a RedfishClientException carrying an ExternalServiceError built by
 * ExternalServiceErrorFactory.
 */
package com.velvera.ssm.redfish.response;

import com.intel.podm.client.redfish.http.HttpRequest;
import com.intel.podm.client.redfish.http.HttpResponse;
import com.intel.podm.client.redfish.response.RedfishClientException;
import com.intel.podm.client.redfish.response.RedfishResponseBody;
import com.intel.podm.common.types.net.HttpMethod;
import com.intel.podm.common.types.net.HttpStatusCode;

import java.net.URI;

/**
 * Turns an HTTP response into a RedfishResponse, or into the exception its status calls for.
 */
public final class RedfishResponseFactory {
    private RedfishResponseFactory() {
    }

    public static RedfishResponse<RedfishResponseBody> redfishResponseFromHttpResponse(HttpResponse response, HttpRequest request)
            throws RedfishClientException {
        // Delegates with RedfishResponseBody as the body type.
        return redfishResponseFromHttpResponse(response, request, RedfishResponseBody.class);
    }

    /**
     * A 2xx gives the response. A 3xx with a Location to a GET throws a RedfishClientException
     * caused by an {@link UnexpectedRedirectionException}, so that the caller can follow it. Any
     * other status throws a RedfishClientException carrying what the service answered.
     */
    public static <T> RedfishResponse<T> redfishResponseFromHttpResponse(HttpResponse response, HttpRequest request, Class<T> type)
            throws RedfishClientException {
        HttpStatusCode statusCode = response.getStatusCode();
        if (statusCode.isSuccessful()) {
            return new RedfishResponseImpl<>(response);
        }
        // Redirects of requests other than GET, or redirects without a Location header, fall
        // through to the error path below.
        if (statusCode.isRedirection() && request.getHttpMethod() == HttpMethod.GET && response.getLocation().isPresent()) {
            URI redirectUri = request.getRequestUri().resolve(response.getLocation().get());
            throw new RedfishClientException(new UnexpectedRedirectionException(request.getRequestUri(), redirectUri));
        }
        // The status part of the message is whatever HttpStatusCode's toString gives.
        String message = String.format("%s %s failed with status %s", request.getHttpMethod(), request.getRequestUri(), statusCode);
        throw new RedfishClientException(message, ExternalServiceErrorFactory.createExternalServiceError(request, response));
    }
}
