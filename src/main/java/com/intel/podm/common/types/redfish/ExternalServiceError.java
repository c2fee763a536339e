/*
 * Bundles a failed Redfish call into three parts: the method and URI that were sent, the status
 * and any unreadable body that came back, and the parsed error body. One object can then be logged
 * or inspected as a whole. The parts are stored as given and never changed, and toString joins the
 * request and response parts.
 */
package com.intel.podm.common.types.redfish;

import com.intel.podm.common.types.net.HttpMethod;
import com.intel.podm.common.types.net.HttpStatusCode;

import java.net.URI;

/**
 * What a Redfish service answered to a request that failed: the request, the status and the
 * error body.
 */
public class ExternalServiceError {
    private final Request request;
    private final Response response;
    private final RedfishErrorResponse redfishErrorResponse;

    public ExternalServiceError(Request request, Response response, RedfishErrorResponse redfishErrorResponse) {
        this.request = request;
        this.response = response;
        this.redfishErrorResponse = redfishErrorResponse;
    }

    public Request getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }

    /**
     * Never null; a body that was no Redfish error gives an error with no extended info.
     */
    public RedfishErrorResponse getRedfishErrorResponse() {
        return redfishErrorResponse;
    }

    @Override
    public String toString() {
        // Prints the request and then the response; for example, a GET that got 404 with no body
        // shows the method, the URI, an arrow and 404.
        return request + " -> " + response;
    }

    /**
     * The method and target URI of the failed call, held in final fields that have no setters.
     */
    public static class Request {
        private final HttpMethod httpMethod;
        private final URI uri;

        public Request(HttpMethod httpMethod, URI uri) {
            this.httpMethod = httpMethod;
            this.uri = uri;
        }

        public HttpMethod getHttpMethod() {
            return httpMethod;
        }

        public URI getUri() {
            return uri;
        }

        @Override
        public String toString() {
            return httpMethod + " " + uri;
        }
    }

    /**
     * The status and optional raw body of the reply, held in final fields.
     */
    public static class Response {
        private final HttpStatusCode httpStatusCode;
        private final String body;

        public Response(HttpStatusCode httpStatusCode, String body) {
            this.httpStatusCode = httpStatusCode;
            this.body = body;
        }

        public HttpStatusCode getHttpStatusCode() {
            return httpStatusCode;
        }

        /**
         * The body as text when it could not be read as a Redfish error, else null.
         */
        public String getBody() {
            return body;
        }

        @Override
        public String toString() {
            // A null body is left out rather than printed as "null", so a response without a body
            // prints only the code.
            return httpStatusCode + (body != null ? " " + body : "");
        }
    }
}
