package com.velvera.ssm.redfish.client;

import com.intel.podm.client.redfish.response.RedfishClientException;
import com.intel.podm.client.redfish.response.RedfishResponseBody;
import com.velvera.ssm.redfish.response.RedfishResponse;

import jakarta.ws.rs.core.MediaType;

import java.net.URI;
import java.util.Map;

/**
 * Client to communicate with HTTP server via Redfish.
 */
public interface RedfishHttpClient {
    /**
     * Callers in this package pass only URI paths, such as "/redfish/v1/Systems", to the request
     * methods below.
     */
    URI getServiceRootUri();

    String getBmcId();

    String getBmcPasswd();

    <T> RedfishResponse<T> get(String uri, Class<T> responseType) throws RedfishClientException;

    <T> RedfishResponse<T> get(String uri, Class<T> responseType, Map<String, String> headers) throws RedfishClientException;

    /**
     * Untyped form returning the generic Redfish body. RedfishClientImpl casts it to
     * ExternalServiceResource.
     */
    RedfishResponse<RedfishResponseBody> get(String uri, Map<String, String> headers) throws RedfishClientException;

    /**
     * Performs DELETE HTTP request to provided resource.
     *
     * @param uri String type uri
     * @throws RedfishClientException upon HTTP request failure
     */
    RedfishResponse<String> delete(String uri) throws RedfishClientException;

    /**
     * Performs PATCH HTTP request to provided resource with JSON request body.
     *
     * @param uri String type uri
     * @param updatePayload content of JSON request body
     * @throws RedfishClientException upon HTTP request failure
     */
    RedfishResponse<String> patch(String uri, Object updatePayload) throws RedfishClientException;

    <R> RedfishResponse<R> patch(String uri, Object updatePayload, Class<R> responseType) throws RedfishClientException;

    /**
     * Performs POST HTTP request to provided resource with JSON request body.
     *
     * @param uri String type uri
     * @param creationPayload content of JSON request body
     * @throws RedfishClientException upon HTTP request failure
     */
    RedfishResponse<String> post(String uri, Object creationPayload) throws RedfishClientException;

    /**
     * Same as the JSON post above, but the caller supplies the content type of the request body.
     */
    RedfishResponse<String> post(String uri, Object creationPayload, MediaType mediaType) throws RedfishClientException;

    <R> RedfishResponse<R> post(String uri, Object creationPayload, MediaType mediaType, Class<R> responseType) throws RedfishClientException;
}
