/*
 * Decorates another RedfishClient. Each of the three GET variants writes an info-level line with
 * the request URI before forwarding, and the other calls pass straight through without logging.
 * Results and exceptions from the inner client are returned or propagated unchanged, so wrapping
 * changes only log output. The builder inserts it only when the HTTP logger feature flag is on.
 */
package com.velvera.ssm.redfish.client;

import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.velvera.ssm.redfish.response.RedfishResponse;

import jakarta.ws.rs.core.MediaType;

import java.net.URI;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RedfishLoggerClient implements RedfishClient {

    /**
     * Instance field rather than static, but LoggerFactory returns the same named logger for every
     * instance.
     */
    private Logger logger = LoggerFactory.getLogger(RedfishLoggerClient.class);

    private final RedfishClient innerClient;

    RedfishLoggerClient(RedfishClient client) {
        this.innerClient = client;
    }

    @Override
    public ExternalServiceResource doGet(URI uri, Map<String, String> headers) throws WebClientRequestException {
        // The line is written before the request, so it appears even when the inner call throws.
        // Neither the result nor the headers are logged.
        logger.info("Redfish HTTP Get Request invoked... , URI : {}", uri.toString());
        ExternalServiceResource resource = innerClient.doGet(uri, headers);
        return resource;
    }

    @Override
    public <T> T doGet(URI uri, Class<T> responseType) throws WebClientRequestException {
        logger.info("Redfish HTTP Get with Type Request invoked... , URI : {}", uri.toString());
        T resource = innerClient.doGet(uri, responseType);
        return resource;
    }

    @Override
    public <T> T doGet(URI uri, Class<T> responseType, Map<String, String> headers) throws WebClientRequestException {
        logger.info("Redfish HTTP Get with Type Request and Headers invoked... , URI : {}", uri.toString());
        T resource = innerClient.doGet(uri, responseType, headers);
        return resource;
    }

    @Override
    public <T> void doPatch(URI requestUri, T obj) throws WebClientRequestException {
        // PATCH, POST and DELETE calls are forwarded without any log output, unlike the GET
        // variants above.
        innerClient.doPatch(requestUri, obj);
    }

    @Override
    public <T, R> RedfishResponse<R> doPatch(URI requestUri, T obj, Class<R> responseType) throws WebClientRequestException {
        RedfishResponse<R> response = innerClient.doPatch(requestUri, obj, responseType);
        return response;
    }

    @Override
    public <T> URI doPost(URI requestUri) throws WebClientRequestException {
        return innerClient.doPost(requestUri);
    }

    @Override
    public <T> URI doPost(URI requestUri, T obj) throws WebClientRequestException {
        return innerClient.doPost(requestUri, obj);
    }

    @Override
    public <T> URI doPost(URI requestUri, T obj, MediaType mediaType) throws WebClientRequestException {
        return innerClient.doPost(requestUri, obj, mediaType);
    }

    @Override
    public <T, R> RedfishResponse<R> doPost(URI requestUri, T obj, MediaType mediaType, Class<R> responseType) throws WebClientRequestException {
        return innerClient.doPost(requestUri, obj, mediaType, responseType);
    }

    @Override
    public <T> void doDelete(URI requestUri) throws WebClientRequestException {
        innerClient.doDelete(requestUri);
    }

}
